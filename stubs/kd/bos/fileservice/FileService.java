/* Stand-in for the platform's file service: stored files kept in memory by path. */
package kd.bos.fileservice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void upload(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public InputStream getInputStream(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null) {
            throw new IllegalArgumentException("no file at " + path);
        }
        return new ByteArrayInputStream(bytes);
    }
}
