/* Stand-in for the sibling module's download utilities: toPdf writes the title and text into a PDF (OpenPDF) in the temporary file cache. */
package kd.sihc.soebs.common.util;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;

import kd.bos.cache.CacheFactory;

public final class DownLoadUtils {
    private DownLoadUtils() {
    }

    public static String toPdf(String title, String content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.addTitle(title);
        document.add(new Paragraph(title));
        document.add(new Paragraph(content == null ? "" : content.replaceAll("<[^>]*>", " ")));
        document.close();
        return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl(title + ".pdf", out.toByteArray(), 180);
    }
}
