/* Stand-in for the platform's message publishing: records each notice it is handed, in order. */
package kd.bos.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessagePublisher {
    private static final List<Map<String, Object>> PUBLISHED = new ArrayList<>();

    private MessagePublisher() {
    }

    public static synchronized void publish(String publishNumber, Long bizDataId, String title, Long actionId,
                                            Map<String, Object> content) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("publishNumber", publishNumber);
        notice.put("bizDataId", bizDataId);
        notice.put("title", title);
        notice.put("actionId", actionId);
        notice.put("content", content);
        PUBLISHED.add(notice);
    }

    public static synchronized List<Map<String, Object>> getPublished() {
        return new ArrayList<>(PUBLISHED);
    }
}
