/*
 * Runs read-only queries against the soecadm_dispbatch dispatch batch entity through one shared
 * static helper. Batches are found either by their own ids or by fields on the dispbatchapprem
 * entry rows, such as the waiting-dispatch id or the appointment id. Results come back as arrays,
 * collections or id lists.
 */
package kd.sihc.soecadm.business.queryservice.disp;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.ArrayUtils;

public class DispBatchQueryService {

    private final static HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soecadm_dispbatch");

    /**
     * 转换待派单id为派单批id
     */
    public List<Long> queryDispBatchIdsByDispIds(List<Long> waitDispIds) {
        // Matches batches whose entry rows point at any of the given waiting-dispatch ids.
        QFilter qFilter = new QFilter("dispbatchapprem.waitdisp", QCP.in, waitDispIds);
        DynamicObject[] query = hrBaseServiceHelper.query(qFilter.toArray());
        // When nothing matches, a new empty mutable list is returned, not a shared immutable one.
        if (ArrayUtils.isEmpty(query)) {
            return Lists.newArrayListWithCapacity(10);
        }
        return Arrays.stream(query).map(obj -> obj.getLong("id")).collect(Collectors.toList());

    }

    /**
     * 根据id获取dispbatch部分字段数据
     */
    public DynamicObject[] queryDispBatchByIds(List<Long> dispBatchIds) {
        QFilter qFilter = new QFilter("id", QCP.in, dispBatchIds);
        // Returns only the id, reason and status fields, including the OA and external-message
        // status, used for checking a batch's state.
        return hrBaseServiceHelper.query("id,disablereason,stopreason,dispbillstatus,billstatus,oabillstatus,outmsgexam,outmsgoa", qFilter.toArray());
    }

    /**
     * 根据id获取dispbatch数据
     */
    public DynamicObject queryDispBatchById(Long dispBatchId) {
        // Uses an in filter with a single id, so at most the batch with that id is loaded as a
        // full object.
        QFilter qFilter = new QFilter("id", QCP.in, dispBatchId);
        return hrBaseServiceHelper.loadDynamicObject(qFilter.toArray());
    }

    /**
     * 根据任免id查询派单批 实际生效日期
     */
    public DynamicObjectCollection queryActuallyEffectDateByAppremId(List<Long> appremIds) {
        QFilter qFilter = new QFilter("dispbatchapprem.appremid", QCP.in, appremIds);
        // Returns raw entry-level rows, one per matched entry, with the actual effective date and
        // position names plus the batch number. Spaces after commas in the field list are part of
        // the selector string.
        return hrBaseServiceHelper.queryOriginalCollection("dispbatchapprem.appremid,dispbatchapprem.actuallyeffectdate, dispbatchapprem.apositionname," +
                " dispbatchapprem.rpositionname, dispbatchnumber", qFilter.toArray());
    }

    public DynamicObject queryDispBaseInfoBatchById(Long dispBatchId) {
        // Fetches one batch by primary key with only its template, number and dispatch date.
        return hrBaseServiceHelper.queryOne("id,dispbattemplate,dispbatchnumber,dispdate", dispBatchId);
    }

    public List<DynamicObject> queryMainViewInfoFromDispBatchApprem(List<Long> waitDispIds) {
        QFilter qFilter = new QFilter("dispbatchapprem.waitdisp", QCP.in, waitDispIds);
        // Reads entry-row fields such as company, org, position, job, level and grade as raw
        // objects for the matched waiting-dispatch ids.
        DynamicObject[] query = hrBaseServiceHelper.queryOriginalArray(
                "dispbatchapprem.appremid,dispbatchapprem.company,dispbatchapprem.adminorg,dispbatchapprem.postpattern," +
                        "dispbatchapprem.position,dispbatchapprem.job,dispbatchapprem.stposition,dispbatchapprem.cadrecategory," +
                        "dispbatchapprem.joblevel,dispbatchapprem.jobgrade,dispbatchapprem.postype,dispbatchapprem.ismainpost,dispbatchapprem.waitdisp," +
                        "dispbatchapprem.apositionname",
                qFilter.toArray());
        // Copies the array into a list without filtering or reordering.
        return Arrays.stream(query).collect(Collectors.toList());
    }

}
