/*
 * Fetches files over HTTP into a root folder on a pool of worker threads, resuming partial
 * downloads and keeping a file only when its MD5 matches the expected value. download() checks
 * that the target path stays inside the root folder, then queues a DownloadRunnable. Each runnable
 * streams into a ".td" temporary file and hands it to copyFile, which verifies the digest, renames
 * the file over the target, writes a ".md5" sidecar and tells the callback to drop the name from
 * its list. isDownloadEnd() polls the pool for idleness, and destroy() interrupts it, after which
 * the executor rejects further download() calls.
 */
package com.elnolin.embed.service.share.impl;

import android.util.Log;

import com.elnolin.embed.service.IDownloadCallback;
import com.elnolin.embed.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Downloads files in the background and verifies them against an MD5 checksum.
 */
@SuppressWarnings("all")
public class Download {

    /**
     * Core size of the scheduled executor, whose queue is unbounded, so at most this many files
     * download at once and the rest wait in the queue.
     */
    private static final int THREAD_POOL_SIZE = 10;

    private ThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE);

    private File rootDir;
    private IDownloadCallback downloadCallback;

    public Download(File filePath, IDownloadCallback downloadCallback) {
        this.rootDir = filePath;
        this.downloadCallback = downloadCallback;

    }

    public void download(String fileName, String url, String checkMD5) {
        // The target name is lowercased, so names that differ only in case map to the same file.
        File toFile = new File(rootDir, fileName.toLowerCase());
        // Rejects names such as "../x" that resolve outside rootDir; nothing is queued and the
        // callback is not called.
        if (!isInsideRoot(toFile)) {
            Log.e("CashDesk", "Download.download() - file is outside the download folder, fileName=" + fileName);
            return;
        }
        DownloadRunnable runnable = new DownloadRunnable(fileName, toFile, url, checkMD5);
        threadPoolExecutor.execute(runnable);
    }

    public void destroy() {
        threadPoolExecutor.shutdownNow();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first; a null
     * rootDir falls back to the current directory, and any IOException counts as outside.
     */
    private boolean isInsideRoot(File file) {
        try {
            String root = (rootDir != null ? rootDir : new File("")).getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/files2/a" from matching root
            // "/data/files"; the root itself never matches, only entries under it.
            if (!root.endsWith(File.separator)) {
                root = root + File.separator;
            }
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * A snapshot: true when no worker is running and no task is waiting, so a download queued
     * right after can make it stale.
     */
    public boolean isDownloadEnd() {
        return threadPoolExecutor.getActiveCount() == 0 && threadPoolExecutor.getQueue().isEmpty();
    }


    private class DownloadRunnable implements Runnable {

        private File toFile;
        private String url;
        private String checkMD5;
        private String fileName;

        public DownloadRunnable(String fileName, File toFile, String url, String checkMD5) {
            this.toFile = toFile;
            this.fileName = fileName;
            this.url = url;
            this.checkMD5 = checkMD5;
        }

        @Override
        public void run() {
            final int BUFFER_SIZE = 8 * 1024;

            // Missing folders are created so the temporary file can be opened.
            File parentFile = this.toFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // The ".td" file survives failed runs and is the point a later attempt resumes from.
            File tempFile = new File(this.toFile.getAbsolutePath() + ".td");
            try {
                URL uri = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) uri.openConnection();

                long startTime = System.currentTimeMillis();
                long nPos = 0;
                RandomAccessFile oSavedFile;

                // Checked before opening, because opening in "rw" mode creates the file.
                boolean isFileExist = tempFile.exists();

                oSavedFile = new RandomAccessFile(tempFile, "rw");
                try {

                // With 4096 bytes already saved, the request asks for "bytes=4096-" and writing
                // continues at offset 4096.
                if (isFileExist) {
                    // resume from the end of the partially downloaded file
                    nPos = oSavedFile.length();
                    httpConnection.setRequestProperty("User-Agent", "NetFox");
                    httpConnection.setRequestProperty("RANGE", "bytes=" + nPos + "-");
                    oSavedFile.seek(nPos);
                }

                int responseCode = httpConnection.getResponseCode();
                if (responseCode == 416) { // range not satisfiable: the temp file is already complete
                    oSavedFile.close();
                    // The saved bytes go straight to verification; if the digest fails, the temp
                    // file is deleted and the next attempt starts from zero.
                    copyFile(tempFile);
                    return;
                }
                // A 200 means the whole body follows, because no range was sent or the server
                // ignored it; truncating to zero also moves the file pointer back to 0, so stale
                // partial bytes are overwritten.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    oSavedFile.setLength(0);
                }
                // For error statuses this call throws, which lands in the IOException handler
                // below.
                InputStream input = httpConnection.getInputStream();
                try {

                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    byte[] b = new byte[BUFFER_SIZE];
                    int nRead;

                    while ((nRead = input.read(b, 0, 1024)) > 0) {
                        oSavedFile.write(b, 0, nRead);
                    }
                    // Closed before verification so the file handle is released before the file is
                    // read and renamed.
                    oSavedFile.close();
                    long endTime = System.currentTimeMillis();
                    Log.i("CashDesk", "end download, time is :" + (endTime - startTime) + " ms");
                    copyFile(tempFile);
                }
                } finally {
                    input.close();
                }
                } finally {
                    // Closing again after an earlier close has no effect; this covers returns and
                    // exceptions that skip the earlier closes.
                    oSavedFile.close();
                    httpConnection.disconnect();
                }

            } catch (MalformedURLException e) {
                Log.e("CashDesk", "DownloadRunnable.run() - url=" + url + ", fileName=" + fileName + ", message=" + e.getMessage());
            } catch (IOException e) {
                Log.e("CashDesk", "DownloadRunnable.run() - url=" + url + ", fileName=" + fileName + ", message=" + e.getMessage());
            }
        }

        /**
         * The digest covers the whole temporary file and is compared with checkMD5 ignoring case.
         */
        private void copyFile(File tempFile) throws FileNotFoundException, IOException {
            FileInputStream fin = new FileInputStream(tempFile);
            String md5Code;
            try {
                md5Code = MD5.encode(fin);
            } finally {
                fin.close();
            }

            if (md5Code.equalsIgnoreCase(checkMD5)) {
                // The existing target is deleted first, since renameTo is not guaranteed to
                // replace an existing file.
                if (toFile.exists()) {
                    toFile.delete();
                    tempFile.renameTo(toFile);
                } else {
                    tempFile.renameTo(toFile);
                }
                // The result of renameTo is not checked; a temp file still present is taken as the
                // sign that the rename failed.
                if (tempFile.exists()) {
                    throw new IOException("rename failed, fileName=" + toFile.getPath());
                }

                // The sidecar "<name>.md5" beside the target holds the digest string as UTF-8
                // text.
                File md5File = new File(toFile.getParentFile(), toFile.getName() + ".md5");
                if (md5File.exists()) {
                    md5File.delete();
                }
                Log.i("CashDesk", "DownloadRunnable.run() - fileName=" + toFile.getPath());
                OutputStream out = new FileOutputStream(md5File);
                try {
                    out.write(md5Code.getBytes("UTF-8"));
                    out.flush();
                } finally {
                    out.close();
                }

                // Only a verified file removes the name from the callback's list; a mismatch
                // leaves the name there for another attempt.
                downloadCallback.deleteFromList(fileName);
            } else {
                // Deleting the mismatched temp file makes the next attempt download from the
                // beginning.
                tempFile.delete();
            }
        }
    }

}
