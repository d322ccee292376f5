/* Stand-in for the platform's file service extension: turns an attachment URL into its stored path. */
package kd.bos.fileservice.extension;

public final class FileServiceExtFactory {
    private FileServiceExtFactory() {
    }

    public static FileServiceExtFactory getAttachFileServiceExt() {
        return new FileServiceExtFactory();
    }

    /** A URL carrying "path=" gives what follows it; any other URL is the path itself. */
    public String getRealPath(String url) {
        int at = url.indexOf("path=");
        return at < 0 ? url : url.substring(at + 5);
    }
}
