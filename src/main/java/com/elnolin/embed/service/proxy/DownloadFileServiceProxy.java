/*
 * Wraps IDownloadFileService so that each call runs inside an SQLite transaction on the platform
 * database, and any Throwable goes to the exceptionHandler together with that database. The two
 * queries never call setTransactionSuccessful, so under Android's SQLite rules their transaction
 * is rolled back when ended. downloadFile commits through endTransaction only when the delegate
 * returned without throwing. If handlerException returns normally, the queries fall back to false
 * or null.
 */
package com.elnolin.embed.service.proxy;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.protocol.bo.WaitFileList;

import java.util.List;

/**
 * 下载文件服务代理
 */
@SuppressWarnings("deprecation")
public class DownloadFileServiceProxy implements IDownloadFileService {

    /**
     * 平台引用
     */
    private Platform platform;

    private IDownloadFileService downloadFileService;

    private IExceptionHandler exceptionHandler;

    public DownloadFileServiceProxy(Platform platform, IDownloadFileService downloadFileService, IExceptionHandler exceptionHandler) {
        this.platform = platform;
        this.downloadFileService = downloadFileService;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public boolean isDownloadEnd() {
        // The inTransaction check in finally lets the transaction be ended only if
        // beginTransaction actually ran.
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        try {
            db.beginTransaction();
            return downloadFileService.isDownloadEnd();
        } catch (Throwable t) {
            exceptionHandler.handlerException(t, db);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        // Reached only when the delegate threw and handlerException returned normally.
        return false;
    }

    @Override
    public List<WaitFileList> getWaitDownloadFileList() {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        try {
            db.beginTransaction();
            return downloadFileService.getWaitDownloadFileList();
        } catch (Throwable t) {
            exceptionHandler.handlerException(t, db);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        // Same fallback as isDownloadEnd, so callers can receive null instead of a list.
        return null;
    }

    @Override
    public void downloadFile(String server, String fileName) {
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        // Cleared in the catch block so endTransaction ends the transaction without marking it
        // successful.
        boolean isSuccess = true;
        try {
            db.beginTransaction();
            downloadFileService.downloadFile(server, fileName);
        } catch (Throwable t) {
            isSuccess = false;
            exceptionHandler.handlerException(t, db);
        } finally {
            endTransaction(isSuccess, db);
        }
    }

    /**
     * Commits when isSuccess is true by marking the transaction successful before ending it;
     * otherwise ending it rolls back. Does nothing when db is null or no transaction is open.
     */
    private void endTransaction(boolean isSuccess, SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            if (isSuccess) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }
}
