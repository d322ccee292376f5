/*
 * Reads an employee's position relations in force (hrpi_empposorgrel) as name maps: company,
 * adminorg, apositiontype (the post pattern) and the position, job and stdposition names.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersonDomainService {
    private static final HRBaseServiceHelper EMP_POS_ORG_REL = new HRBaseServiceHelper("hrpi_empposorgrel");

    /**
     * Only relations whose businessstatus is "1" are read, and each becomes one map, so an
     * employee with three such relations yields three maps.
     */
    public static List<Map<String, Object>> getListEmpposorgrels(Long employeeId) {
        QFilter filter = new QFilter("employee", "=", employeeId).and("businessstatus", "=", "1");
        return Arrays.stream(EMP_POS_ORG_REL.query("id,company,adminorg,postpattern,position,job,stposition,isprimary",
                filter.toArray())).map(relation -> {
            Map<String, Object> map = new HashMap<>();
            // Each value except apositiontype is the name of the referenced record, read through
            // the dotted ".name" path; AppRemRegService reads the adminorg and position keys from
            // these maps.
            map.put("company", relation.getString("company.name"));
            map.put("adminorg", relation.getString("adminorg.name"));
            // postpattern is copied as its raw value under the key apositiontype, not as a name,
            // so callers get the pattern value itself.
            map.put("apositiontype", relation.getString("postpattern"));
            map.put("position", relation.getString("position.name"));
            map.put("job", relation.getString("job.name"));
            map.put("stdposition", relation.getString("stposition.name"));
            return map;
        }).collect(Collectors.toList());
    }
}
