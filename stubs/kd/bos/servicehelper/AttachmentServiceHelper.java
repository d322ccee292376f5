/*
 * Stand-in for the platform's attachment service: attachments of a form's panel kept in memory.
 * A temporary attachment is one whose url lies in the temporary file cache; saving it copies its
 * bytes into the attachment file service.
 */
package kd.bos.servicehelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.CacheFactory;
import kd.bos.fileservice.FileServiceFactory;

public final class AttachmentServiceHelper {
    private static final Map<String, List<Map<String, Object>>> ATTACHMENTS = new ConcurrentHashMap<>();

    private AttachmentServiceHelper() {
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pk, String panel) {
        return new ArrayList<>(ATTACHMENTS.getOrDefault(formId + "/" + pk + "/" + panel, new ArrayList<>()));
    }

    public static boolean isTempAttachment(Map<String, Object> attachment) {
        return String.valueOf(attachment.get("url")).startsWith("tempfile/");
    }

    public static String saveTempToFileService(String url, String appId, String formId, Object pk, String name) {
        String path = "/" + appId + "/" + formId + "/" + pk + "/" + name;
        try {
            FileServiceFactory.getAttachmentFileService()
                    .upload(path, CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url).readAllBytes());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return path;
    }

    public static void upload(String formId, Object pk, String panel, List<Map<String, Object>> attachments) {
        attachments.forEach(attachment -> {
            Map<String, Object> stored = new HashMap<>(attachment);
            stored.put("relativeUrl", URLEncoder.encode(String.valueOf(attachment.get("url")), StandardCharsets.UTF_8));
            ATTACHMENTS.computeIfAbsent(formId + "/" + pk + "/" + panel, key -> new ArrayList<>()).add(stored);
        });
    }
}
