/*
 * Builds the position names of registrations (soecadm_appremreg) for the appointment editor: the
 * employee's current posts, the posts to appoint (aentryentity) and to remove (rentryentity),
 * each joined by "、", and the resume line of the appointment.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppRemRegService {
    private static final HRBaseServiceHelper APP_REM_REG = new HRBaseServiceHelper("soecadm_appremreg");

    public Map<Long, Map<String, String>> generatePositionName(List<Long> appRemRegIds) {
        Map<Long, Map<String, String>> nameMaps = new HashMap<>();
        for (DynamicObject appRemReg : APP_REM_REG.loadDynamicObjectArray(appRemRegIds.toArray())) {
            Map<String, String> nameMap = new HashMap<>();
            // The appointed names are built first because they feed two keys: apositionname and
            // the resume line.
            String aPositionName = joinNames(appRemReg.getDynamicObjectCollection("aentryentity"), "aposition.name");
            // Current posts come from the employee's relations in force, each as admin org name
            // followed directly by position name, with a missing name read as empty; two relations
            // "Finance"+"Manager" and "Sales"+"Lead" give "FinanceManager、SalesLead".
            nameMap.put("cpositionname", PersonDomainService.getListEmpposorgrels(appRemReg.getLong("employee.id")).stream()
                    .map(relation -> Objects.toString(relation.get("adminorg"), "") + Objects.toString(relation.get("position"), ""))
                    .collect(Collectors.joining("、")));
            nameMap.put("apositionname", aPositionName);
            nameMap.put("rpositionname", joinNames(appRemReg.getDynamicObjectCollection("rentryentity"), "rposition.name"));
            // The resume line is set only when at least one appointed post has a name; otherwise
            // the key is absent rather than empty, and the value is the fixed prefix followed by
            // the joined names.
            if (!aPositionName.isEmpty()) {
                nameMap.put("resumepositionname", "拟任" + aPositionName);
            }
            nameMaps.put(appRemReg.getLong("id"), nameMap);
        }
        return nameMaps;
    }

    /**
     * Reads the named field of each entry and joins the values with "、", dropping null names; with
     * no names the result is an empty string.
     */
    private static String joinNames(DynamicObjectCollection entries, String nameField) {
        return entries.stream().map(entry -> entry.getString(nameField))
                .filter(Objects::nonNull).collect(Collectors.joining("、"));
    }
}
