/*
 * Stand-in for the platform's attachment service: attachments of a form's panel kept as rows of
 * bos_attachment in the in-memory store.
 * A temporary attachment is one whose url lies in the temporary file cache; saving it copies its
 * bytes into the attachment file service.
 */
package kd.bos.servicehelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class AttachmentServiceHelper {
    private static final HRBaseServiceHelper ATTACHMENTS = new HRBaseServiceHelper("bos_attachment");

    private AttachmentServiceHelper() {
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pk, String panel) {
        return Arrays.stream(ATTACHMENTS.query("id,name,url,relativeUrl", new QFilter("key", "=", formId + "/" + pk + "/" + panel).toArray()))
                .map(row -> (Map<String, Object>) new HashMap<>(row.getValues())).collect(Collectors.toList());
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
            DynamicObject row = ATTACHMENTS.generateEmptyDynamicObject();
            row.set("key", formId + "/" + pk + "/" + panel);
            row.set("name", attachment.get("name"));
            row.set("url", attachment.get("url"));
            row.set("relativeUrl", URLEncoder.encode(String.valueOf(attachment.get("url")), StandardCharsets.UTF_8));
            ATTACHMENTS.save(row);
        });
    }
}
