/*
 * Downloads the files in the wait list from a server. For each file it first fetches a checksum
 * from the server's md5 endpoint, then either passes the file URL and checksum to a Download
 * helper rooted at the platform's file root, or moves the entry to the WaitFileListBack table, or
 * leaves it waiting. The class is also the Download helper's callback, and deleteFromList removes
 * a file's WAITFILELIST row. One HttpClient serves all md5 requests, and destroy hands shutdown to
 * the helper.
 */
package com.elnolin.embed.service.impl;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IDownloadCallback;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.service.share.impl.Download;
import com.elnolin.protocol.bo.WaitFileList;
import com.elnolin.protocol.bo.WaitFileListBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class CashDownloadFileServiceImpl implements IDownloadFileService, IDownloadCallback {
    /**
     * Both formats take the server host, then the encoded file path.
     */
    private static final String DOWNLOAD_FORMAT = "http://%s/upload_files/%s";
    private static final String MD5_FORMAT = "http://%s/zmfile/md5.action?path=%s";

    /**
     * An empty md5 reply means the server has no checksum, and the file is moved to the back list.
     */
    private static final String NULL = "";
    private static final int BUFFER_SIZE = 1024;

    private Platform platform;
    private HttpClient httpClient = new DefaultHttpClient();
    private IBaseService baseService;

    private Download download;

    public CashDownloadFileServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;

        this.download = new Download(platform.getFileRoot(), this);
    }

    /**
     * Reply cases: longer than 32 characters is ignored, "0" stays waiting, "" moves to the back
     * list, and anything else starts a download checked against it. Uri.encode keeps "/" in the
     * path, while the md5 query URL-encodes it.
     */
    @Override
    public void downloadFile(String server, String fileName) {
        String md5 = getMD5(server, fileName);
        // "0" leaves the file in the wait list
        if (md5.length() <= 32 && !"0".equals(md5)) {
            if (NULL.equals(md5)) {
                moveToBack(server, fileName);
            } else {
                String url = String.format(DOWNLOAD_FORMAT, server, Uri.encode(fileName, "/"));
                download.download(fileName, url, md5);
            }
        }
    }

    @Override
    public void deleteFromList(String fileName) {
        SQLiteDatabase db = this.platform.getDatabase();
        db.delete("WAITFILELIST", "FILENAME=?", new String[] { fileName });
    }

    /**
     * A back entry is inserted only if none exists for this file name, so repeated calls make no
     * duplicates. The wait-list row is deleted in either case.
     */
    private void moveToBack(String server, String fileName) {
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("FILENAME", fileName);
        List<WaitFileListBack> waitFileListBacks = this.baseService.query(WaitFileListBack.class,
                qb);
        if (waitFileListBacks == null || waitFileListBacks.isEmpty()) {
            WaitFileListBack waitFileListBack = new WaitFileListBack();
            waitFileListBack.setFileName(fileName);
            waitFileListBack.setServer(server);
            waitFileListBack.setFromTime(System.currentTimeMillis());
            waitFileListBack.save(this.platform);
        }
        deleteFromList(fileName);
    }

    /**
     * Any failure, a non-200 status included, is rethrown as BizException carrying the file name.
     * The body is read in 1024-byte chunks and decoded with the default charset, untrimmed, so a
     * trailing newline makes it neither "" nor "0".
     */
    private String getMD5(String server, String fileName) {
        try {
            String url = String.format(MD5_FORMAT, server, URLEncoder.encode(fileName, "UTF-8"));
            HttpUriRequest request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IllegalStateException("status = " + response.getStatusLine().getStatusCode());
            }
            InputStream in = response.getEntity().getContent();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] bs = new byte[BUFFER_SIZE];
            while (true) {
                int len = in.read(bs);
                if (len == -1) {
                    break;
                }
                bout.write(bs, 0, len);
            }
            return new String(bout.toByteArray());
        } catch (Exception e) {
            throw new BizException("从服务器取文件出错 - fileName = " + fileName, e);
        }
    }

    @Override
    public List<WaitFileList> getWaitDownloadFileList() {
        return this.baseService.getAll(WaitFileList.class);
    }

    @Override
    public boolean isDownloadEnd() {
        return this.download.isDownloadEnd();
    }

    public void destroy() {
        this.download.destroy();
    }
}
