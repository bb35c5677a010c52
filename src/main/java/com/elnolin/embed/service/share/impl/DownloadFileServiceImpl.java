/*
 * Drives downloads for names on a wait list: for each file it first asks the server for the
 * expected MD5, then either queues the file on a Download rooted at the platform's file folder or,
 * when the server returns an empty checksum, moves the name to a background list. The class is
 * also that Download's callback, so a verified file removes its row from the WAITFILELIST table on
 * a worker thread. Requests use plain HTTP on port 7070, and a checksum request that does not
 * return 200 fails with BizException.
 */
package com.elnolin.embed.service.share.impl;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IDownloadCallback;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.protocol.bo.WaitFileList;
import com.elnolin.protocol.bo.WaitFileListBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Service that manages downloading files from the server.
 */
public class DownloadFileServiceImpl implements IDownloadFileService, IDownloadCallback {

    /**
     * Both formats take the host, then the URI-encoded file name.
     */
    private static final String DOWNLOAD_FORMAT = "http://%s:7070/elnolin/.download?filename=%s";
    private static final String MD5_FORMAT = "http://%s:7070/elnolin/.md5?filename=%s";
    private static final long currentTemplateFile = System.currentTimeMillis();
    private static final int BUFFER_SIZE = 1024;
    private static final String NULL = "";
    private Platform platform;
    private IBaseService baseService;

    public DownloadFileServiceImpl(Platform platform, IBaseService baseService) {
        this.platform = platform;
        this.baseService = baseService;
        // httpClient is declared further down, but field initializers run before this body, so
        // both httpClient and download are ready before downloadFile is first called.
        download = new Download(platform.getFileRoot(), this);
    }

    private int counter = 1;

    /**
     * Downloads a file from the server after fetching its MD5 checksum.
     *
     * @param server   server host
     * @param fileName name of the file to download
     */
    @Override
    public void downloadFile(String server, String fileName) {

        // Lowercased before both the checksum request and queuing, so Download, the checksum
        // request and deleteFromList all see the same name.
        fileName = fileName.toLowerCase();

        String md5 = getMD5(server, fileName);

        Log.i("CashDesk", "download file, md5 = " + md5);

        // A reply longer than 32 characters, or "0", ends the call without touching either list,
        // so the name stays waiting.
        if (md5.length() > 32 || "0".equals(md5)) {
            return;
        }
        // An empty reply moves the name to the background list instead of downloading it.
        if (NULL.equals(md5)) {
            moveToBack(server, fileName);
        } else {

            String url = String.format(DOWNLOAD_FORMAT, server, android.net.Uri.encode(fileName));
            Log.i("CashDesk", "download file, url = " + url);
            // Returns once the file is queued; the checksum is checked later on a worker thread.
            download.download(fileName, url, md5);
        }
    }

    @Override
    public void deleteFromList(String fileName) {
        // Called from Download's worker threads after a verified download, and from moveToBack.
        SQLiteDatabase db = platform.getDatabase();
        db.delete("WAITFILELIST", "FILENAME=?", new String[]{fileName});
    }

    private void moveToBack(String server, String fileName) {
        // add to the background list only if it is not there yet, then drop from the wait list
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("FILENAME", fileName);
        List<WaitFileListBack> waitFileListBacks = baseService.query(WaitFileListBack.class, qb);
        if (waitFileListBacks == null || waitFileListBacks.isEmpty()) {
            WaitFileListBack waitFileListBack = new WaitFileListBack();
            waitFileListBack.setFileName(fileName);
            waitFileListBack.setServer(server);
            waitFileListBack.setFromTime(System.currentTimeMillis());
            waitFileListBack.save(platform);
        }
        deleteFromList(fileName);
    }

    /**
     * Fetches the MD5 checksum of the file from the server.
     *
     * @param server   server host
     * @param fileName name of the file
     * @return the checksum text returned by the server
     */
    private String getMD5(String server, String fileName) {
        String url = String.format(MD5_FORMAT, server, android.net.Uri.encode(fileName));
        HttpUriRequest httpUriRequest = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(httpUriRequest);
            // A non-200 status is turned into an exception so that it, like any I/O error, is
            // rethrown below as a BizException carrying the file name.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IllegalStateException("status = " + response.getStatusLine().getStatusCode());
            }
            InputStream in = response.getEntity().getContent();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            // The whole body is read into memory and decoded with the platform default charset.
            return new String(bout.toByteArray());
        } catch (Exception e) {
            throw new BizException("\u4ece\u670d\u52a1\u5668\u53d6\u56fe\u7247\u51fa\u9519 - fileName = " + fileName, e);
        }
    }

    private HttpClient httpClient = new DefaultHttpClient();
    private Download download;

    @Override
    public List<WaitFileList> getWaitDownloadFileList() {
        // Returns every wait-list row the base service loads.
        return baseService.getAll(WaitFileList.class);
    }

    @Override
    public boolean isDownloadEnd() {
        return download.isDownloadEnd();
    }

    public void destroy() {
        // Interrupts running downloads and discards queued ones; this instance can queue no more
        // afterwards.
        download.destroy();
    }
}
