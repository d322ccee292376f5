/*
 * Reads the dates that the date validation compares with from the employee's position relations
 * (hrpi_empposorgrel: employee, company, adminorg, postpattern with position, job or stposition,
 * isprimary, startdate, enddate, businessstatus "1" in force or "2" ended).
 */
package kd.sihc.soecadm.business.domain.validate.service;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.tuple.Pair;

public class PosRelDateValidateService {
    private static final HRBaseServiceHelper EMP_POS_ORG_REL = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final String FIELDS = "id,startdate,enddate";
    /** The relation field that holds the post of each post pattern. */
    private static final Map<String, String> POST_FIELDS = Map.of("1", "position", "2", "job", "3", "stposition");

    /** Start date of the employee's relation in force on the given post (pattern, post id); the latest if several. */
    public Date getAllPositionOrJobStartDate(Long employeeId, Pair<String, Long> postPair) {
        QFilter filter = new QFilter("employee", "=", employeeId).and("businessstatus", "=", "1")
                .and("postpattern", "=", postPair.getLeft()).and(POST_FIELDS.get(postPair.getLeft()), "=", postPair.getRight());
        return latest(dates(filter, "startdate"));
    }

    /** Start date of the employee's primary relation in force. */
    public Date getPrimaryEmpposorgrelDate(Long employeeId) {
        QFilter filter = new QFilter("employee", "=", employeeId).and("businessstatus", "=", "1").and("isprimary", "=", "1");
        return latest(dates(filter, "startdate"));
    }

    /** The latest start or end date among all of the employee's relations. */
    public Date getAllPositionAndJobLatestDate(Long employeeId) {
        QFilter filter = new QFilter("employee", "=", employeeId);
        return latest(Stream.concat(dates(filter, "startdate"), dates(filter, "enddate")));
    }

    /**
     * The employee's relations on the same company, admin org and post in the given business
     * status: left tells whether one exists, right is their latest end date.
     */
    public Pair<Boolean, Date> getAllSameListEmpposorgrels(Long employeeId, Long companyId, Long adminOrgId,
                                                          Pair<String, Long> postPair, String businessStatus) {
        QFilter filter = new QFilter("employee", "=", employeeId).and("company", "=", companyId)
                .and("adminorg", "=", adminOrgId).and("postpattern", "=", postPair.getLeft())
                .and(POST_FIELDS.get(postPair.getLeft()), "=", postPair.getRight()).and("businessstatus", "=", businessStatus);
        if (!EMP_POS_ORG_REL.isExists(filter.toArray())) {
            return Pair.of(Boolean.FALSE, null);
        }
        return Pair.of(Boolean.TRUE, latest(dates(filter, "enddate")));
    }

    /** The earliest start date among all of the employee's relations. */
    public Date getAllListEmpPosOrgRelStartDate(Long employeeId) {
        return dates(new QFilter("employee", "=", employeeId), "startdate").min(Comparator.naturalOrder()).orElse(null);
    }

    /** Start date of one relation, or null when there is none. */
    public Date getAppRemPosRelStartDate(Long empPosOrgRelId) {
        DynamicObject relation = Objects.isNull(empPosOrgRelId) ? null : EMP_POS_ORG_REL.queryOne(FIELDS, empPosOrgRelId);
        return Objects.isNull(relation) ? null : relation.getDate("startdate");
    }

    private static Stream<Date> dates(QFilter filter, String field) {
        return Arrays.stream(EMP_POS_ORG_REL.query(FIELDS, filter.toArray())).map(relation -> relation.getDate(field))
                .filter(Objects::nonNull);
    }

    private static Date latest(Stream<Date> dates) {
        return dates.max(Comparator.naturalOrder()).orElse(null);
    }
}
