/* Stand-in for the platform's file service factory: one in-memory attachment file service. */
package kd.bos.fileservice;

public final class FileServiceFactory {
    private static final FileService ATTACHMENT = new FileService();

    private FileServiceFactory() {
    }

    public static FileService getAttachmentFileService() {
        return ATTACHMENT;
    }
}
