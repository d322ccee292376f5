/*
 * Runs read-only queries against the soecadm_apprem appointment/removal entity through one shared
 * static helper. Callers pass bill ids or registration ids. They get back whole loaded objects,
 * selected fields, or id lists taken from the position or job reference.
 */
package kd.sihc.soecadm.business.queryservice;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppremQureyService {

    private final static HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soecadm_apprem");

    /**
     * Loads full bill objects, with no field list, for every id in the list.
     */
    public DynamicObject[] getAppremInfo4Disp(List<Long> ids) {
        return hrBaseServiceHelper.loadDynamicObjectArray(new QFilter("id", QCP.in, ids).toArray());
    }

    /**
     * 待派单的任免实际生效日期
     * */
    public DynamicObject[] getAppremEffectDate4Disp(List<Long> remregIds){
        // Keeps only main-post rows whose appremtype is "2" and returns just id and effectdate for
        // each matching registration id.
        QFilter qFilter = new QFilter("appremregid", QCP.in, remregIds)
                .and("ismainpost", QCP.equals, "1")
                .and("appremtype", QCP.equals, "2");

        return hrBaseServiceHelper.query("id,effectdate", qFilter.toArray());
    }

    /**
     * Finds the positions or jobs already in progress for one person, filtered by a post pattern.
     */
    public List<Long> getInWayPositionOrJob(Long appremper, String postpattern) {
        QFilter qFilter = new QFilter("appremper", QCP.equals, appremper);
        QFilter qFilterStatusB = new QFilter("appremstatus", QCP.equals, "B");
        QFilter qFilterStatusC = new QFilter("appremstatus", QCP.equals, "C");
        qFilterStatusC.and("validstatus", QCP.equals, "A");
        QFilter qFilterPostPattern = new QFilter("postpattern", QCP.equals, postpattern);
        // Combines the filters as person AND (status B OR the status C filter) AND post pattern.
        // The validstatus condition is added to the C filter, not to B.
        DynamicObject[] query = hrBaseServiceHelper.query("id,job,position", qFilter.and(qFilterStatusB.or(qFilterStatusC)).and(qFilterPostPattern).toArray());
        // Pattern "1" maps rows to position ids and "2" to job ids. Any other pattern still runs
        // the query but returns an empty list.
        if("1".equals(postpattern)) {
            return Arrays.stream(query).map(obj -> obj.getLong("position.id")).collect(Collectors.toList());
        }else if("2".equals(postpattern)) {
            return Arrays.stream(query).map(obj -> obj.getLong("job.id")).collect(Collectors.toList());
        }
        return Lists.newArrayListWithCapacity(0);
    }

    /**
     * 获取任免生效日期
     */
    public DynamicObject[] getAppremEffectInfo(List<Long> ids) {
        // Returns the effective date and registration id per bill.
        return hrBaseServiceHelper.query("id,effectdate,appremregid", new QFilter("id", QCP.in, ids).toArray());
    }

    /***
     * 获取任免登记信息
     * */
    public DynamicObject getAppRemRegInfo(Long appRemRegId) {
        // Loads one full bill by registration id.
        QFilter qFilter = new QFilter("appremregid", QCP.equals, appRemRegId);
        return hrBaseServiceHelper.loadDynamicObject(qFilter);
    }

    public DynamicObject[] getAppRemIdsByAppremRegId(List<Long> appRemRegIds) {
        QFilter qFilter = new QFilter("appremregid", QCP.in, appRemRegIds);
        // Despite the method name, only billno is selected for each bill under the given
        // registration ids.
        return hrBaseServiceHelper.query("billno", qFilter.toArray());
    }
}
