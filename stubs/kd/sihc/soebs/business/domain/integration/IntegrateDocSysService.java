/*
 * Stand-in for the sibling module's publication-system integration. The integration is switched on
 * by the system property soebs.pubsys.integration=true. pushPublicity records the batches it is
 * given (bill number, title, content) instead of sending them, and getPushed answers from that record.
 */
package kd.sihc.soebs.business.domain.integration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public final class IntegrateDocSysService {
    private static final IntegrateDocSysService INSTANCE = new IntegrateDocSysService();
    private final List<Map<String, Object>> pushed = new ArrayList<>();

    public static IntegrateDocSysService getInstance() {
        return INSTANCE;
    }

    public Boolean isIntegrationPubSys() {
        return Boolean.getBoolean("soebs.pubsys.integration");
    }

    public synchronized void pushPublicity(List<DynamicObject> pubBats) {
        pubBats.forEach(pubBat -> {
            Map<String, Object> publicity = new LinkedHashMap<>();
            publicity.put("id", pubBat.getLong("id"));
            publicity.put("billno", pubBat.getString("billno"));
            publicity.put("pubtitle", pubBat.getString("pubtitle"));
            publicity.put("content", pubBat.getString("pubcontent_tag"));
            pushed.add(publicity);
        });
    }

    public synchronized List<Map<String, Object>> getPushed() {
        return new ArrayList<>(pushed);
    }
}
