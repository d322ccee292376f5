/*
 * Stand-in for the sibling module's appointment-editor helper: builds one Person per field map,
 * with the person's name, gender and birth month read from hrpi_person by its personid.
 */
package kd.sihc.soebs.business.domain.appointeditor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

public final class AppointEditorHelper {
    private AppointEditorHelper() {
    }

    public static List<Person> getPersonObject(List<Map<String, Object>> personMaps) {
        return personMaps.stream().map(map -> {
            Person person = new Person();
            person.setBillId((Long) map.get("billid"));
            person.setResource((String) map.get("resource"));
            person.setXianRenZhiWu((String) map.get("curposition"));
            person.setNiRenZhiWu((String) map.get("proposition"));
            person.setNiMianZhiWu((String) map.get("prodismiss"));
            person.setRenMianLiYou((String) map.get("appreason"));
            DynamicObject hrPerson = new HRBaseServiceHelper("hrpi_person").loadSingle(map.get("personid"));
            if (hrPerson != null) {
                person.setXingMing(hrPerson.getString("name"));
                person.setXingBie(hrPerson.getString("gender.name"));
                person.setChuShengNianYue(HRDateTimeUtils.format(hrPerson.getDate("birthday"), "yyyy.MM"));
            }
            return person;
        }).collect(Collectors.toList());
    }
}
