/*
 * Serves a byte range of a file under the platform file root as a partial response, so downloads
 * can resume. doDownload resolves the name against the root and answers 404 for a name that
 * resolves outside the root or does not exist. It parses a Range value such as bytes=100-199 and
 * answers 416 for a start past the end or an inverted range. The chosen bytes are read into memory
 * with RandomAccessFile and returned as the body, with Content-Range and Content-Length set to
 * match.
 */
package com.elnolin.embed.cash.remote.server;

import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.embed.util.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/***
 * 用于支持可续传
 *
 */
public class DownloadServlet {
    private Platform platform;

    public DownloadServlet(Platform platform){
        this.platform = platform;
        BeanFactory beanFactory = this.platform.getBeanFactory();
        beanFactory.addReload(this);
    }
    public Response doDownload(String filename, String range) throws IOException {
        Response resp = null;
        File file = new File(this.platform.getFileRoot(), filename);
        if (!isInside(this.platform.getFileRoot(), file) || !file.exists()) {
            resp = new Response("404 Not Found", null, "");
            return resp;
        }

        // The defaults cover the whole file: a 1000-byte file gives begin 0 and end 999. An empty
        // file gives end -1 and begin 0 >= length 0, so the check below answers 416.
        long begin = 0, end = file.length() - 1;
        if (range != null) {
            // Only the text after '=' is used. For bytes=500-, split drops the trailing empty
            // string and yields one element, so end stays at the last byte.
            String[] rs = range.split("=")[1].split("-");
            if (NumberUtils.isNumber(rs[0])) {
                begin = Long.parseLong(rs[0]);
            }

            if (rs.length > 1
                    && NumberUtils.isNumber(rs[1])) {
                // An end past the file is clamped: bytes=0-5000 on a 1000-byte file gives end 999.
                end = Math.min(end, Long.parseLong(rs[1]));
            }
        }

        if (begin >= file.length() || end < begin) {
            resp = new Response("416 IS END", null, "");
            return resp;
        }

        RandomAccessFile rf = new RandomAccessFile(file, "r");

        resp = new Response();
        resp.status = "206 Partial Content";
        resp.mimeType = "application/octet-stream";
        resp.addHeader("Accept-Ranges", "bytes");
        resp.addHeader("Content-Range", "bytes " + begin + "-" + end + "/" + file.length());
        resp.addHeader("Content-Disposition", "attachment; filename=\"" + new String(filename.getBytes(), "ISO8859_1") + "\"");
        resp.addHeader("Content-Length", (end - begin + 1) + "");
        rf.seek(begin);
        boolean full = false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[128 * 1024];
        try {
            do {
                int len = rf.read(buffer);
                if (len <= 0) {
                    break;
                }

                // Trims the last read so it stops at end. With begin 0, end 99 and a 1000-byte
                // file, one read returns 1000 bytes and leaves the pointer at 1000, so len becomes
                // 1000 - (1000 - 99 - 1) = 100.
                if (rf.getFilePointer() - 1 > end) {
                    len -= (rf.getFilePointer() - end - 1);
                    full = true;
                }
                out.write(buffer, 0, len);
            } while (!full);
            out.flush();
            out.close();
        } finally {
            if (rf != null) {
                rf.close();
            }
        }
        resp.data = new ByteArrayInputStream(out.toByteArray());
        return resp;
    }

    /**
     * Compares canonical paths, so '..' segments and symbolic links are resolved before the prefix
     * test. Adding the separator stops a sibling directory such as root2 from matching root. A
     * null root falls back to the working directory.
     */
    private static boolean isInside(File root, File file) throws IOException {
        String base = (root == null ? new File("") : root).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }
}
