/*
 * Reads single fields from registration data through AppRemRegQueryService and returns them as
 * plain values, pairs or triples. Each method makes one query call and turns a missing record, or
 * a record lacking the checked property, into a default: an empty string, a triple of empty
 * strings, a false flag, or null. The getPerRemInfoWithOutStop and getPerAemInfoWithOutStop
 * queries each feed their own family of methods. No state is kept between calls apart from the
 * query service reference.
 */
package kd.sihc.soecadm.business.application.service.datevalidate;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;

public class AppremDateApplicationService {
    private static final Log LOG = LogFactory.getLog(AppremDateApplicationService.class);
    /**
     * This is an instance field rather than a static one, so each instance gets its own query
     * service from ServiceFactory when it is constructed.
     */
    AppRemRegQueryService appRemRegQueryService = ServiceFactory.getService(AppRemRegQueryService.class);

    /**
     * 通过任免单id获取员工任职关系id
     */
    public Long getAppRemEmpPosOrgRelId(Long appRemId) {
        // Returns null when no record exists for appRemId; otherwise returns empposorgrelid as
        // read by getLong.
        DynamicObject appRem = appRemRegQueryService.getAppRemInfo(appRemId);
        if (Objects.nonNull(appRem)) {
            return appRem.getLong("empposorgrelid");
        }
        return null;
    }


    /**
     * Returns null, not an empty pair, when no record is found; otherwise movestatus is on the
     * left and acttrandate on the right.
     */
    public Pair<String, Date> getMoveInfo(Long appremregId) {
        DynamicObject info4Acttrandate = appRemRegQueryService.getAppRemRegInfo4Acttrandate(appremregId);
        if (Objects.isNull(info4Acttrandate)) {
            return null;
        }
        return Pair.of(info4Acttrandate.getString("movestatus"), info4Acttrandate.getDate("acttrandate"));
    }

    public String getAdverseAppremStatus(Long appremperId) {
        DynamicObject perRemInfoWithOutStop = appRemRegQueryService.getPerRemInfoWithOutStop(appremperId);

        if (Objects.isNull(perRemInfoWithOutStop) || !perRemInfoWithOutStop.containsProperty("appremstatus")) {
            return "";
        }
        return perRemInfoWithOutStop.getString("appremstatus");
    }

    /**
     * A found record is read without the containsProperty check, and a missing record gives three
     * empty strings; the order is appremstatus, validstatus, affairstype.
     */
    public Triple<String, String, String> getAdverseAppRemStatusAndAffairsType(Long appremperId) {
        DynamicObject perRemInfoWithOutStop = appRemRegQueryService.getPerRemInfoWithOutStop(appremperId);
        if (Objects.isNull(perRemInfoWithOutStop)) {
            return Triple.of("", "", "");
        }
        return Triple.of(perRemInfoWithOutStop.getString("appremstatus"), perRemInfoWithOutStop.getString("validstatus"), perRemInfoWithOutStop.getString("affairstype"));
    }

    public String getMainPostAppremStatus(Long appremperId) {
        DynamicObject perRemInfoWithOutStop = appRemRegQueryService.getPerAemInfoWithOutStop(appremperId);
        if (Objects.isNull(perRemInfoWithOutStop) || !perRemInfoWithOutStop.containsProperty("appremstatus")) {
            return "";
        }
        return perRemInfoWithOutStop.getString("appremstatus");
    }

    public String getMainPostAppremValidstatus(Long appremperId) {
        DynamicObject perRemInfoWithOutStop = appRemRegQueryService.getPerAemInfoWithOutStop(appremperId);
        if (Objects.isNull(perRemInfoWithOutStop) || !perRemInfoWithOutStop.containsProperty("validstatus")) {
            return "";
        }
        return perRemInfoWithOutStop.getString("validstatus");
    }

    /**
     * Returns null when no record is found or the record has no validstatus property; otherwise
     * returns its effectdate.
     */
    public Date getAdverseAppremEffectDate(Long appremperId) {
        DynamicObject perRemInfoWithOutStop = appRemRegQueryService.getPerRemInfoWithOutStop(appremperId);
        if (Objects.isNull(perRemInfoWithOutStop) || !perRemInfoWithOutStop.containsProperty("validstatus")) {
            return null;
        }
        return perRemInfoWithOutStop.getDate("effectdate");
    }


    /**
     * The flag is TRUE whenever the query returns at least one record, and the id and date then
     * come from getTriple. An empty array gives FALSE with a null id and date.
     */
    public Triple<Boolean, Long, Date> getAdverseAppRemStatus(Long appRemPerId) {
        DynamicObject[] pendingAppRems = appRemRegQueryService.getPendingFullTimeAppRem(appRemPerId);
        LOG.info("getAdverseAppRemStatus.pendingAppRems");
        if (ArrayUtils.isEmpty(pendingAppRems)) {
            LOG.info("getAdverseAppRemStatus.pendingAppRems is null");
            return Triple.of(Boolean.FALSE, null, null);
        }
        return getTriple(pendingAppRems);
    }

    @NotNull
    private Triple<Boolean, Long, Date> getTriple(DynamicObject[] pendingAppRems) {
        // The id always comes from the first record, whichever record has the latest date.
        long appRemRegId = pendingAppRems[0].getLong("appremregid");
        boolean effectDateExistsNull = Arrays.stream(pendingAppRems).anyMatch(appRem -> Objects.isNull(appRem.getDate("effectdate")));
        LOG.info("getAdverseAppRemStatus.pendingAppRems effectDateExistsNull -> {}", effectDateExistsNull);
        // One missing effectdate makes the date unknown, so null is returned before max runs; this
        // also keeps the comparator from ever seeing a null.
        if (effectDateExistsNull) {
            return Triple.of(Boolean.TRUE, appRemRegId, null);
        }
        // Picks the latest effectdate: with records dated D1 before D2, D2 is returned. The array
        // is non-empty here, so max always finds a record.
        DynamicObject maxDateAppRem = Arrays.stream(pendingAppRems).max(Comparator.comparing(appRem -> appRem.getDate("effectdate"))).orElse(null);
        LOG.info("getAdverseAppRemStatus.pendingAppRems maxDateAppRem.date -> {}", maxDateAppRem.getDate("effectdate"));
        return Triple.of(Boolean.TRUE, appRemRegId, maxDateAppRem.getDate("effectdate"));
    }

    public Date getAppremMainPostEffectDate(Long appremperId) {
        DynamicObject perAemInfoWithOutStop = appRemRegQueryService.getPerAemInfoWithOutStop(appremperId);
        if (Objects.isNull(perAemInfoWithOutStop) || !perAemInfoWithOutStop.containsProperty("effectdate")) {
            return null;
        }
        return perAemInfoWithOutStop.getDate("effectdate");

    }

    /**
     * Only appremperId is passed on. Returns validstatus, or null rather than "" when the record
     * is empty or lacks that property.
     */
    public String getAdverseAppremStatusByAppremperIdAndAppremregId(Long appremperId) {
        DynamicObject object = appRemRegQueryService.getAdverseAppremStatusByAppremperIdAndAppremregId(appremperId);
        if(!HRObjectUtils.isEmpty(object) && object.containsProperty("validstatus")){
            return object.getString("validstatus");
        }
        return null;
    }
}
