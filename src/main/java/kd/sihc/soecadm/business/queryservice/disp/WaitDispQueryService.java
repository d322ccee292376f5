/*
 * Runs read-only queries against the soecadm_waitdisp waiting-dispatch entity through one shared
 * static helper. Lookups go by waiting-dispatch id, person, registration id, appointment id or
 * dispatch batch id. Some lookups narrow to main-post removals; others turn rows into dispatch
 * batch ids, appointment ids or a pair of appointment and removal activity statuses. Empty results
 * become empty lists or a pair of empty strings instead of null. getEffectDateByAppRemRegId gives the
 * actual effect date of a registration's main-post removal row, the one the date validation compares.
 */
package kd.sihc.soecadm.business.queryservice.disp;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.common.ActivityBillCommConstants;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;

public class WaitDispQueryService {

    private final static Log LOGGER = LogFactory.getLog(WaitDispQueryService.class);

    private final static HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("soecadm_waitdisp");


    /**
     * 查询待派单,由前端转换提出字段
     */
    public DynamicObject[] queryByIds(List<Long> ids) {
        // Selects the wide field set needed to display waiting dispatches, sorted newest first by
        // createtime.
        QFilter qFilter = new QFilter("id", QCP.in, ids);
        return hrBaseServiceHelper.query(
                "id,appremper,isacrpersonnel," +
                        "apositionname,rpositionname," +
                        "postype,ismainpost,appointtype," +
                        "appremid,dispbatchid,dispbatchnumber," +
                        "company,adminorg," +
                        "activitystatus," +
                        "fullname,fullnumber," +
                        "postpattern,stposition,position,job,appremregid," +
                        "planeffectdate," +
                        "actuallyeffectdate,createtime,person,billno," +
                        "instanceid,joblevel,jobgrade,appremmethod,cadrecategory,persource,isaddrecord",
                qFilter.toArray(), "createtime desc");
    }


    /***
     * 查询任免人员主岗免职的待派单
     */
    public DynamicObject[] queryByAppRemIds(List<Long> appRemPeres) {
        QFilter qFilter = new QFilter("appremper", QCP.in, appRemPeres);
        // The four filters are passed together as an array: the persons, the removal
        // appointment-type group, a fixed postype id and main post only.
        QFilter qFilterAppType = new QFilter("appointtype.group.id", QCP.equals, ActivityBillCommConstants.TYPE_ID_REMOVE);
        QFilter qFilterPosType = new QFilter("postype.id", QCP.equals, 1010L);
        QFilter qFilterMainPost = new QFilter("ismainpost", QCP.equals, "1");
        return hrBaseServiceHelper.query(
                "id,appremregid,appremper," +
                        "activitystatus," +
                        "modifytime," +
                        "planeffectdate," +
                        "actuallyeffectdate",
                new QFilter[]{qFilter, qFilterAppType, qFilterPosType, qFilterMainPost});
    }

    /***
     * 根据任免登记id查询待派单
     */
    public DynamicObject[] queryByAppRemRegId(Long appRemRegId) {
        // Returns only id, registration id, batch id and activity status for one registration.
        QFilter qFilter = new QFilter("appremregid", QCP.equals, appRemRegId);
        return hrBaseServiceHelper.query(
                "id," +
                        "appremregid," +
                        "dispbatchid," +
                        "activitystatus", qFilter.toArray());
    }

    /***
     * 根据任免登记id查询主岗免职的待派单
     */
    public DynamicObject[] queryRemoveObjByAppRemRegId(List<Long> appRemRegIds) {
        // Same removal-group and main-post narrowing as queryByAppRemIds, but keyed by
        // registration ids and without the postype filter.
        QFilter qFilter = new QFilter("appremregid", QCP.in, appRemRegIds);
        QFilter qFilterAppType = new QFilter("appointtype.group.id", QCP.equals, ActivityBillCommConstants.TYPE_ID_REMOVE);
        QFilter qFilterMainPost = new QFilter("ismainpost", QCP.equals, "1");
        return hrBaseServiceHelper.query(
                "id," +
                        "appremregid," +
                        "activitystatus," +
                        "actuallyeffectdate",
                qFilter.and(qFilterAppType).and(qFilterMainPost).toArray());
    }


    /***
     * 根据任免登记id查询待派单
     */
    public DynamicObject[] queryByAppRemRegIds(List<Long> appRemRegIds) {
        // Returns rows of every appointment type for the given registration ids.
        QFilter qFilter = new QFilter("appremregid", QCP.in, appRemRegIds);
        return hrBaseServiceHelper.query(
                "id," +
                        "appremregid," +
                        "activitystatus," +
                        "actuallyeffectdate",
                qFilter.toArray());
    }

    /***
     * 根据id查询待派单的流程实例id
     */
    public DynamicObject[] queryInstanceIdByIds(List<Long> waitIds) {
        // Gives each waiting dispatch's process instance id with its activity status.
        return hrBaseServiceHelper.query(
                "id," +
                        "instanceid," +
                        "activitystatus ", new QFilter("id", QCP.in, waitIds).toArray());
    }


    /***
     * 通过任免人员，获取派单批id
     * @param appRemperId 任免人员id
     */
    public List<Long> queryDispBatchIdsByAppRemperId(Long appRemperId) {
        // Returns one dispbatchid per row of the person, duplicates and zero values included,
        // unlike the registration-id variant below.
        DynamicObject[] query = hrBaseServiceHelper.query("id,appremper,dispbatchid", new QFilter("appremper", QCP.equals, appRemperId).toArray());
        if (ArrayUtils.isEmpty(query)) {
            return Collections.emptyList();
        }
        return Arrays.stream(query).map(obj -> obj.getLong("dispbatchid")).collect(Collectors.toList());
    }

    /***
     * 通过任免登记id，获取派单批id
     * @param appRemperIds 任免登记id
     */
    public List<Long> queryDispBatchIdsByAppRemperIds(List<Long> appRemperIds) {
        // Only rows whose activity status is "0" or "9" count.
        QFilter qFilter = new QFilter("activitystatus", QCP.equals, "0").or("activitystatus", QCP.equals, "9");
        DynamicObject[] query = hrBaseServiceHelper.query("id,appremper,dispbatchid", new QFilter("appremregid", QCP.in, appRemperIds).and(qFilter).toArray());
        if (ArrayUtils.isEmpty(query)) {
            LOGGER.info("queryDispBatchIdsByAppRemperIds appRemperIds is{} ", appRemperIds);
            return Collections.emptyList();
        }
        // Rows whose dispbatchid is 0 are dropped, so the list holds only non-zero batch ids and
        // may repeat one batch.
        return Arrays.stream(query).map(obj -> obj.getLong("dispbatchid")).filter(dispBatchId -> 0L != dispBatchId).collect(Collectors.toList());
    }

    /***
     * 派单批id 查询待派单id
     * @param dispBatchId 派单批id
     */
    public List<Long> queryIdsByDispBatchIds(Long dispBatchId) {
        // A batch id of 0 returns an empty list without querying.
        if (dispBatchId == 0) {
            return Collections.emptyList();
        }
        // Uses the raw collection query, selecting only id.
        DynamicObjectCollection ids = hrBaseServiceHelper.queryOriginalCollection("id", new QFilter("dispbatchid", QCP.equals, dispBatchId).toArray());
        if (ids.isEmpty()) {
            return Collections.emptyList();
        }
        return  ids.stream().map(id -> id.getLong("id")).collect(Collectors.toList());
    }


    /**
     * 根据任免人员id获取主岗待派单的任职、免职业务状态
     */
    public Pair<String, String> queryPrimaryStatusByAppRemperId(Long appRemperId) {
        // Main-post rows of the person, excluding activity status "2".
        QFilter qFilter = new QFilter("appremper", QCP.equals, appRemperId)
                .and("activitystatus", QCP.not_equals, "2")
                .and("ismainpost", QCP.equals, "1");

        DynamicObject[] query = hrBaseServiceHelper.query("id,activitystatus,appointtype.group", qFilter.toArray());

        if (ArrayUtils.isEmpty(query)) {
            return Pair.of("", "");
        }
        String aActivityStatus = "";
        String rActivityStatus = "";

        // Rows in the removal group set the removal status and all others set the appointment
        // status. If several rows share a group, the last one in query order wins, for example two
        // appointment rows with "0" then "9" give "9".
        for (DynamicObject object : query) {
            long appointTypeId = object.getLong("appointtype.group.id");
            if (ActivityBillCommConstants.TYPE_ID_REMOVE.longValue() == appointTypeId) {
                rActivityStatus = object.getString("activitystatus");
            } else {
                aActivityStatus = object.getString("activitystatus");
            }
        }

        // The left value is the appointment status and the right value is the removal status.
        // Either stays "" when no row of that kind exists.
        return Pair.of(aActivityStatus, rActivityStatus);
    }


    /**
     * Returns the waiting-dispatch id and actual effective date for each appointment id.
     */
    public DynamicObject[] queryActuallyEffectDate(List<Long> appremIds) {
        return hrBaseServiceHelper.query("id,appremid,actuallyeffectdate", new QFilter("appremid", QCP.in, appremIds).toArray());
    }

    /**
     * Returns the appointment ids in query row order, one per matched waiting dispatch, without
     * removing duplicates.
     */
    public List<Long> queryAppremIdByWaitDispId(List<Long> waitIds) {
        return Arrays.stream(hrBaseServiceHelper.query("appremid", new QFilter("id", QCP.in, waitIds).toArray())).map(dy -> dy.getLong("appremid")).collect(Collectors.toList());
    }

    /**
     * 根据任免登记id获取主岗免职待派单的实际生效日期; null when the registration has no such row.
     */
    public Date getEffectDateByAppRemRegId(Long appRemRegId) {
        DynamicObject[] query = queryRemoveObjByAppRemRegId(Collections.singletonList(appRemRegId));
        return ArrayUtils.isEmpty(query) ? null : query[0].getDate("actuallyeffectdate");
    }
}
