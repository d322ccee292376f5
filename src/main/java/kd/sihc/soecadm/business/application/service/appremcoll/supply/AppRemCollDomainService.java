/*
 * Reads records of the soecadm_appremcoll entity through one static HRBaseServiceHelper shared by
 * all instances. Two methods fetch only the effective date, one by record id and one by appremid,
 * and two load full records by a single id or by a list of ids.
 */
package kd.sihc.soecadm.business.application.service.appremcoll.supply;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppRemCollDomainService {

    private static final HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soecadm_appremcoll");

    public Date getEffectDate(Long appremcollId) {
        DynamicObject object = hrBaseServiceHelper.queryOne("id,effectdate", appremcollId);
        return Objects.isNull(object) ? null : object.getDate("effectdate");
    }

    /**
     * The query filters on appremid and also requires status equal to "2"; it returns null when
     * queryOne finds no such record.
     */
    public Date getEffectDateByAppremId(Long appremId) {
        DynamicObject object = hrBaseServiceHelper.queryOne("id,effectdate",
                new QFilter("appremid", "=", appremId)
                        .and("status", "=", "2"));
        return Objects.isNull(object) ? null : object.getDate("effectdate");
    }

    public DynamicObject getAllApprenCollInfo(Long appremcollId) {
        return hrBaseServiceHelper.loadSingle(appremcollId);
    }

    public DynamicObject[] getAllApprenCollInfos(List<Long> appremcollIds) {
        return hrBaseServiceHelper.loadDynamicObjectArray(appremcollIds.toArray());
    }
}
