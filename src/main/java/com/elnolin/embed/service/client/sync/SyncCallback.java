/*
 * Bridges sync progress reports to an Activity's views. Each change to the views is posted through
 * runOnUiThread, so the callbacks may be called from a worker thread. endSync, onError and
 * onUnusedError all end with syncUI.initSystem, so the system is loaded whether the sync succeeded
 * or failed.
 */
package com.elnolin.embed.service.client.sync;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elnolin.embed.sync.ISyncCallback;

public class SyncCallback implements ISyncCallback {

    private Activity context;

    private TextView messageView;

    private View loadingView;

    private View syncView;

    private ISyncUI syncUI;

    /**
     * Running total of received records, added to on the calling thread and read later by the
     * posted runnable.
     */
    private int count = 0;

    /**
     * Set when the callback is built, so the time logged by endSync is measured from construction.
     */
    private long beginTime = System.currentTimeMillis();

    public SyncCallback(Activity context, TextView messageView, View loadingView, View syncView, ISyncUI syncUI) {
        this.context = context;
        this.messageView = messageView;
        this.loadingView = loadingView;
        this.syncView = syncView;
        this.syncUI = syncUI;
    }

    @Override
    public void showMsg(final String message) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                messageView.setText(message);
            }

        });
    }

    @Override
    public void setTotalRecord(final int allSize) {
        Log.i("CashDesk", "sync num is = " + allSize);

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With a total of zero, the loading view stays shown and the progress view is
                // never revealed.
                if (allSize > 0) {
                    syncUI.setMax(allSize);
                    loadingView.setVisibility(View.GONE);
                    syncView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void endSync() {
        this.showMsg("系统加载中...");

        // The progress view is swapped back to the loading view before initSystem runs.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // set the visibility
                syncView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);

                syncUI.initSystem();
            }
        });

        long endTime = System.currentTimeMillis();

        Log.i("CashDesk", "end sync, time is = " + (endTime - beginTime) + "ms");

        Log.i("CashDesk", "sync time is = " + (endTime - beginTime) + "ms");
    }

    @Override
    public void addRecievedSize(final int size) {
        count = count + size;
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // This reads count when the runnable runs, which may already include later
                // additions.
                syncUI.setCount(count);
            }

        });
    }

    @Override
    public void onError(final String ems) {
        this.showMsg("系统加载中...");

        // Unlike endSync, the views are not switched here; only the message changes and the system
        // is loaded.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.w("CashDesk", "sync data is onError.msg = " + ems);

                syncUI.initSystem();
            }

        });
    }

    @Override
    public void onUnusedError(final String ems) {
        this.showMsg("系统加载中...");

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.w("CashDesk", "sync data is onUnusedError.msg = " + ems);

                syncUI.initSystem();
            }

        });
    }

}
