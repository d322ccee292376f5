/* Stand-in for the sibling module's inner coordination: records the cadre data pushed to it, in order. */
package kd.sihc.soebs.business.application.service.coordinate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InnerCoordinateApplicationService {
    private static final List<Map<String, Object>> PUSHED = new ArrayList<>();

    public void cadmAppRemCadreConsumerApi(Long billId, String eventSource, boolean isChangeCadreInfo, Map<String, Long> personInfo) {
        record("cadre", billId, eventSource, personInfo).put("isChangeCadreInfo", isChangeCadreInfo);
    }

    public void cadmAppRemBakCadreConsumerApi(Long billId, String eventSource, Map<String, Long> personInfo, long cadreCategoryId) {
        record("cadreBackup", billId, eventSource, personInfo).put("cadreCategoryId", cadreCategoryId);
    }

    public static synchronized List<Map<String, Object>> getPushed() {
        return new ArrayList<>(PUSHED);
    }

    private static synchronized Map<String, Object> record(String kind, Long billId, String eventSource, Map<String, Long> personInfo) {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("kind", kind);
        push.put("billId", billId);
        push.put("eventSource", eventSource);
        push.put("personInfo", personInfo);
        PUSHED.add(push);
        return push;
    }
}
