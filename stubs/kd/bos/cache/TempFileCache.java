/* Stand-in for the platform's temporary file cache: files kept in memory under generated download URLs. */
package kd.bos.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.id.ID;

public class TempFileCache {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();

    /**
     * timeoutSeconds is ignored here and files stay in memory for the whole process, while the
     * platform cache drops them once that time has passed.
     */
    public String saveAsFullUrl(String name, InputStream in, int timeoutSeconds) {
        try (InputStream input = in) {
            return save(name, input.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String saveAsFullUrl(String name, byte[] bytes, int timeoutSeconds) {
        return save(name, bytes);
    }

    /** Packs the cached files behind the URLs into one zip file and caches that. */
    public String compress(String name, String[] urls, int timeoutSeconds) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String url : urls) {
                zip.putNextEntry(new ZipEntry(ID.genLongId() + "_" + names.get(url)));
                zip.write(files.get(url));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return save(name, out.toByteArray());
    }

    public InputStream getInputStream(String url) {
        return new ByteArrayInputStream(files.get(url));
    }

    private String save(String name, byte[] bytes) {
        String url = "tempfile/download.do?id=" + ID.genLongId();
        files.put(url, bytes);
        names.put(url, name);
        return url;
    }
}
