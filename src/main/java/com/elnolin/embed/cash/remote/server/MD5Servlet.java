/*
 * Returns the MD5 text of a file under the platform file root and caches it in a sibling file with
 * a .md5 suffix. A name that resolves outside the root, or to a missing file, gets a 200 reply
 * with body 0 rather than an error. On the first request the digest is computed with MD5.encode
 * and written as UTF-8. Later requests read the stored file, even if the source file has changed
 * since.
 */
package com.elnolin.embed.cash.remote.server;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/***
 * 获取文件的MD5
 *
 */
public class MD5Servlet {
    private Platform platform;
    public MD5Servlet(Platform platform){
        this.platform = platform;
    }
    public Response doDownload(String filename) throws IOException {
        Response resp = null;
        File sfile = new File(this.platform.getFileRoot(), filename);
        if (!isInside(this.platform.getFileRoot(), sfile) || !sfile.exists()) {
            resp = new Response("200 OK", "text/plain", "0");
            return resp;
        }
        File file = new File(this.platform.getFileRoot(), filename+".md5");
        // Checked on its own because the .md5 name is a different path from the source file.
        if (!isInside(this.platform.getFileRoot(), file)) {
            resp = new Response("200 OK", "text/plain", "0");
            return resp;
        }
        if(!file.exists()){
            String md5Code;
            FileInputStream fin = new FileInputStream(sfile);
            try {
                md5Code = MD5.encode(fin);
            } finally {
                fin.close();
            }
            OutputStream out = new FileOutputStream(file);
            try{
                out.write(md5Code.getBytes("UTF-8"));
                out.flush();
            }finally{
                out.close();
            }
        }

        resp = new Response();
        resp.status = "200 OK";
        resp.mimeType = "text/plain";


        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        // Makes a single read of up to 1024 bytes, so the body is whatever that one read returns
        // from the .md5 file.
        int len = in.read(buffer);
        in.close();
        resp.data = new ByteArrayInputStream(buffer,0,len);

        return resp;
    }

    private static boolean isInside(File root, File file) throws IOException {
        String base = (root == null ? new File("") : root).getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }
}
