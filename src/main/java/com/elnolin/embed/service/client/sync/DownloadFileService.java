/*
 * Android service that, once started, polls every 30 seconds for files waiting to be downloaded
 * from the configured server and fetches them one after another. onStartCommand reads platform
 * from the application and schedules mTask only on the first start; the task reads platform on
 * each run to get the server IP and the download bean. Binding is not supported, and onDestroy
 * stops the executor.
 */
package com.elnolin.embed.service.client.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.SleepUtils;
import com.elnolin.protocol.bo.WaitFileList;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件下载后台服务，如需使用，在程序启动时开启此服务
 * Intent stop = new Intent(this, DownloadFileService.class);
 * startService(stop);
 * <p/>
 * 停用服务，如以下代码:
 * Intent stop = new Intent(this, DownloadFileService.class);
 * stopService(stop);
 */
public class DownloadFileService extends Service {

    /**
     * Refreshed from the application on every start command and read by mTask on an executor
     * thread.
     */
    private Platform platform;
    private boolean taskScheduled;
    /**
     * Only mTask is scheduled here, and with a fixed delay, so its runs never overlap.
     */
    private ScheduledThreadPoolExecutor t = new ScheduledThreadPoolExecutor(5);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow also interrupts a run in progress, such as one pausing between files.
        t.shutdownNow();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start and stop the service, not bind to it.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IApplication application = (IApplication) getApplication();
        platform = application.getPlatform();
        // Only the first start command adds the periodic task. The first runs after 10 seconds; each
        // next run starts 30 seconds after the previous one ends.
        if (!taskScheduled) {
            t.scheduleWithFixedDelay(this.mTask, 10, 30, TimeUnit.SECONDS);
            taskScheduled = true;
        }
        Log.i("CashDesk", "DownloadFileService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }


    private Runnable mTask = new Runnable() {
        public void run() {
            Log.i("CashDesk", "DownloadFileService run task");
            // Each guard ends this run early and waits for the next: no network, no bean factory,
            // no server IP, no download bean, a download still in progress, or an empty list.
            if (!MobileUtils.isNetworkActive(DownloadFileService.this)) {
                return;
            }
            if (platform.getBeanFactory() != null) {
                String serverIp = platform.getServerIp();
                if (StringUtils.isEmpty(serverIp)) {
                    return;
                }
                IDownloadFileService downloadFileService = platform.getBeanFactory().getBean(IDownloadFileService.class);
                if (downloadFileService == null) {
                    return;
                }
                if (!downloadFileService.isDownloadEnd()) {
                    Log.i("CashDesk", "DownloadFileService download not end");
                    return;
                }
                List<WaitFileList> waitFileLists = downloadFileService.getWaitDownloadFileList();
                if (waitFileLists == null || waitFileLists.isEmpty()) {
                    Log.i("CashDesk", "DownloadFileService end,wait file list is empty");
                    return;
                }

                for (WaitFileList waitFileList : waitFileLists) {
                    // Each file's failure is caught and logged, so one bad file neither stops the
                    // rest of the list nor, by escaping run, cancels the schedule.
                    try {
                        Log.i("CashDesk", "DownloadFileService start download, file = " + waitFileList.getFileName());
                        downloadFileService.downloadFile(serverIp, waitFileList.getFileName());
                        Log.i("CashDesk", "DownloadFileService end download, file = " + waitFileList.getFileName());
                    } catch (Throwable e) {
                        Log.e("CashDesk", "DownloadFileService - download file failed - fileName=" + waitFileList.getFileName(), e);
                    }
                    // Pauses between files, after failed ones too.
                    SleepUtils.sleep(10);
                }

            }
        }
    };
}
