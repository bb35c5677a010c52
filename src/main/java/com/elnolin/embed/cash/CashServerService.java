/*
 * Starts the cashier back end: onCreate builds the platform, its database, config and beans, then
 * opens the HTTP server for tablets and the message server on CashConfig.MESSAGE_PORT. Each HTTP
 * request goes from the NanoHTTPD serve method through dispatch, which picks a servlet by exact
 * path, and then to toHttpResponse. A single-thread executor first syncs with the cloud. It then
 * starts auto printing and, when there is an entity id, the cloud message channels, and it repeats
 * the data upload and attachment download. The destroyed flag and the service's lock let onDestroy
 * stop all of this even while a start step is pending.
 */
package com.elnolin.embed.cash;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Constants;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.cash.print.AutoPrintTask;
import com.elnolin.eatery.cash.print.PrintHelper;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.cash.remote.server.CashRegisterServlet;
import com.elnolin.embed.cash.remote.server.DownloadServlet;
import com.elnolin.embed.cash.remote.server.MD5Servlet;
import com.elnolin.embed.cash.remote.server.PrintServlet;
import com.elnolin.embed.cash.remote.server.Response;
import com.elnolin.embed.cash.remote.server.SyncDataServlet;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.client.CloudConnectionMonitorHandler;
import com.elnolin.embed.message.client.CloudMessageClientHandler;
import com.elnolin.embed.message.client.CloudRemoteCall;
import com.elnolin.embed.message.client.ICloudMessageService;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.embed.remote.IMobileOfflineClientService;
import com.elnolin.embed.remote.IRemoteService;
import com.elnolin.embed.remote.SyncClient;
import com.elnolin.embed.service.IDownloadFileService;
import com.elnolin.embed.service.config.CashConfig;
import com.elnolin.embed.service.internal.IAutoPrintService;
import com.elnolin.embed.sync.ISyncCallback;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.protocol.bo.WaitFileList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import org.xsocket.connection.NonBlockingConnection;
import org.xsocket.connection.Server;

import fi.iki.elonen.NanoHTTPD;

/**
 * 收银服务: 建立收银端的平台、数据库和服务, 在7070端口应答平板的请求
 */
public class CashServerService extends Service {

    private static final int PORT = 7070;

    /**
     * Writes to the day's log file; it is closed near the end of onDestroy, after the steps that
     * may log errors.
     */
    private FileLog fileLog;

    private IExceptionHandler exceptionHandler;

    private BroadcastHandler broadcastHandler;

    private CashRegisterServlet cashRegisterServlet;

    private PrintServlet printServlet;

    private SyncDataServlet syncDataServlet;

    private DownloadServlet downloadServlet;

    private MD5Servlet md5Servlet;

    private NanoHTTPD httpServer;

    private Server messageServer;

    /**
     * Has one worker thread, so the first sync, the upload, the download and the 5-second cloud
     * check never overlap; each task waits for the one before it.
     */
    private ScheduledThreadPoolExecutor cloudTimer;

    /**
     * Looper thread that owns the MQTT monitor Handler; onDestroy posts the disconnect to it and
     * then stops its looper.
     */
    private HandlerThread cloudThread;

    private CloudConnectionMonitorHandler cloudMonitor;

    /**
     * Latest socket to the cloud message server; each reconnect replaces it, so onDestroy closes
     * only the newest one.
     */
    private NonBlockingConnection cloudConnection;

    private PrintHelper printHelper;

    /**
     * Both stay null until startAutoPrint runs; printHelper is set before autoPrintTimer, so a
     * non-null timer means there is a helper to shut down.
     */
    private Timer autoPrintTimer;

    /**
     * Guarded by this object's lock: onDestroy sets it, and each synchronized start or monitor
     * method checks it, so none of them starts work once the service is going down.
     */
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = ShareUtils.getSP(this);
        // The database lives outside the file root: a database reset empties the file root
        // except its "logs" folder.
        File fileRoot = makeDirIfNotExist(new File(getFilesDir(), "cash_files"));
        File logRoot = makeDirIfNotExist(new File(fileRoot, "logs"));

        // If the day's file cannot be opened, pw stays null and FileLog is built with that null.
        PrintWriter pw = null;
        try {
            // Opened in append mode with auto-flush, so several starts on the same day all write
            // to one file, named by the date in yyyy-MM-dd form.
            pw = new PrintWriter(new FileOutputStream(new File(logRoot,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"), true), true);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        fileLog = new FileLog(pw);
        fileLog.setLevel(FileLog.LEVEL_DEBUG);
        fileLog.d("启动收银服务");
        exceptionHandler = new ExceptionHandler(fileLog);

        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown JSON fields are skipped instead of failing the whole read.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Dates use an English month abbreviation, the day, the year, 24-hour time and an AM/PM
        // marker.
        objectMapper.setDateFormat(new SimpleDateFormat("MMM d, yyyy HH:mm:ss aaa", Locale.ENGLISH));

        Platform platform = new Platform();
        platform.setServer(true);
        platform.setFileRoot(fileRoot);
        platform.setDatabaseRoot(makeDirIfNotExist(new File(getFilesDir(), "cash_data")));
        platform.setExceptionHandler(exceptionHandler);
        platform.setObjectMapper(objectMapper);
        platform.setSyncPassword(ShareUtils.getValue(sp, "syncPassword", Constants.DEFAULT_SYNC_PASSWORD));
        platform.setEntityId(ShareUtils.getValue(sp, "eId"));
        platform.setKey(ShareUtils.getValue(sp, "key"));
        platform.setServerRoot(ShareUtils.getValue(sp, "serverRoot"));
        // A new database file replaces both with fresh values.
        platform.setSystemDataVersion(ShareUtils.getValue(sp, "systemDataVersion"));
        String dataCount = ShareUtils.getValue(sp, "dataCount");
        // Only a non-blank count is parsed; a blank one leaves the platform's own value.
        if (StringUtils.isNotBlank(dataCount)) {
            platform.setDataCount(Integer.parseInt(dataCount));
        }
        // The provider opens the classpath resource Constants.SOURCE_DB on each getResource call,
        // so DBHelper gets a new stream every time.
        platform.setDbHelper(new DBHelper(platform, "cash.db", new IResourceProvider() {
            @Override
            public InputStream getResource() {
                return CashServerService.class.getResourceAsStream(Constants.SOURCE_DB);
            }
        }, sp));
        new CashConfig(platform).buildConfig();

        ListenerRegister listenerRegister = new ListenerRegister();
        broadcastHandler = new BroadcastHandler(fileLog);
        Broadcast broadcast = new Broadcast(broadcastHandler, listenerRegister);
        // The lock broadcasts through the same handler the message server uses, and it is tied to
        // the platform's object-change registry.
        CashLock cashLock = new CashLock(broadcast, platform.getSimpleObjectChangedRegist());

        // Only the shop id comes from settings here; the session id and printer IPs are still
        // unset.
        CashPlatform cashPlatform = new CashPlatform();
        cashPlatform.setShopId(ShareUtils.getValue(sp, "sId"));

        CashBeanFactory beanFactory = new CashBeanFactory(platform, cashPlatform, cashLock, listenerRegister, objectMapper);
        platform.registBeanFactory(beanFactory);
        // The servlets hand themselves to addReload, so they get their services when
        // initAdvanceBeans reloads.
        cashRegisterServlet = new CashRegisterServlet(platform, listenerRegister, exceptionHandler, objectMapper);
        printServlet = new PrintServlet(platform, exceptionHandler, objectMapper);
        syncDataServlet = new SyncDataServlet(platform, exceptionHandler, objectMapper);
        downloadServlet = new DownloadServlet(platform);
        md5Servlet = new MD5Servlet(platform);
        beanFactory.initAdvanceBeans();

        // NanoHTTPD calls serve on its own request threads; dispatch turns the session into a
        // Response, and toHttpResponse converts that back.
        httpServer = new NanoHTTPD(PORT) {
            @Override
            public NanoHTTPD.Response serve(IHTTPSession session) {
                return toHttpResponse(dispatch(session));
            }
        };
        try {
            // A failed start is only logged, so the service keeps running with no HTTP endpoint.
            httpServer.start();
            fileLog.d("收银服务已在端口" + PORT + "上启动");
        } catch (IOException e) {
            fileLog.e("收银服务启动失败", e);
        }
        // Change messages go out to the tablets connected on this port.
        try {
            // If the constructor throws, messageServer stays null, which onDestroy checks before
            // closing it.
            messageServer = new Server(CashConfig.MESSAGE_PORT, broadcastHandler);
            messageServer.start();
            fileLog.d("消息服务已在端口" + CashConfig.MESSAGE_PORT + "上启动");
        } catch (IOException e) {
            fileLog.e("消息服务启动失败", e);
        }

        // 云端: 首次启动用门店账号登录并同步, 以后每次启动同步一次; 同步之后开始自动打印和接收云端推送.
        // 收银数据定时上传, 附件定时下载.
        cloudThread = new HandlerThread("cloud-message");
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        cloudThread.start();
        final Handler cloudHandler = new Handler(cloudThread.getLooper());
        final IRemoteService remoteService = beanFactory.getBean(IRemoteService.class);
        final IMobileOfflineClientService offlineClientService = beanFactory.getBean(IMobileOfflineClientService.class);
        final SyncClient syncClient = new SyncClient(platform, cashPlatform, remoteService, offlineClientService, sp,
                cashLock, objectMapper);
        cloudTimer = new ScheduledThreadPoolExecutor(1);
        // Runs once, right away. The sync comes first, so auto printing starts with the pantries
        // the sync brought, and the cloud channels start only after an entity id is known.
        cloudTimer.execute(new Runnable() {
            @Override
            public void run() {
                syncWithCloud(syncClient, sp, platform, beanFactory);
                startAutoPrint(beanFactory.getBean(IAutoPrintService.class), fileRoot, cashPlatform, broadcast);
                // The cloud message channels start only here, so without an entity id they stay
                // off until the service is created again.
                if (platform.getEntityId() != null) {
                    // The MQTT monitor is a Handler: it is made on the cloud thread and handles what=11 there.
                    cloudHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startCloudMessage(platform, objectMapper, beanFactory.getBean(ICloudMessageService.class));
                        }
                    });
                }
            }
        });
        // The first upload runs a minute after start, then five minutes after each upload ends.
        // Catching Throwable keeps one failure from cancelling later runs, since a scheduled
        // executor drops a task whose run throws.
        cloudTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (platform.getEntityId() != null) {
                        // Packs the pending cashier data into a file; nothing is sent unless that
                        // file exists.
                        File data = offlineClientService.packUploadData();
                        if (data.exists()) {
                            remoteService.submitData(platform.getEntityId(), platform.getKey(), data);
                        }
                    }
                } catch (Throwable e) {
                    fileLog.e("上传收银数据出错", e);
                }
            }
        }, 1, 5, TimeUnit.MINUTES);
        final IDownloadFileService downloadFileService = beanFactory.getBean(IDownloadFileService.class);
        // The first check runs 10 seconds after start, then 30 seconds after each check ends.
        cloudTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Each attachment comes from the file host it names.
                List<WaitFileList> waitFileLists;
                try {
                    // A new list is fetched only when isDownloadEnd reports true; otherwise this
                    // round does nothing.
                    waitFileLists = downloadFileService.isDownloadEnd()
                            ? downloadFileService.getWaitDownloadFileList() : null;
                } catch (Throwable e) {
                    fileLog.e("查询待下载附件出错", e);
                    // Returning here keeps a failed query from cancelling the scheduled task.
                    return;
                }
                if (waitFileLists != null) {
                    for (WaitFileList waitFileList : waitFileLists) {
                        // Each file is tried on its own, so a failed download is logged and the
                        // rest still go.
                        try {
                            downloadFileService.downloadFile(waitFileList.getServer(), waitFileList.getFileName());
                        } catch (Throwable e) {
                            fileLog.e("下载附件出错: " + waitFileList.getFileName(), e);
                        }
                    }
                }
            }
        }, 10, 30, TimeUnit.SECONDS);
    }

    /**
     * The shop account is a setting ("shopCode", "shopPassword"); a server with neither an account
     * nor an entity keeps the data it has.
     */
    private void syncWithCloud(SyncClient syncClient, SharedPreferences sp, Platform platform, CashBeanFactory beanFactory) {
        // The callback only logs: progress counts are ignored, messages go to the info log and
        // errors to the error log.
        ISyncCallback callback = new ISyncCallback() {
            @Override
            public void showMsg(String message) {
                fileLog.i(message);
            }

            @Override
            public void setTotalRecord(int allSize) {
            }

            @Override
            public void endSync() {
                fileLog.i("云端同步结束");
            }

            @Override
            public void addRecievedSize(int size) {
            }

            @Override
            public void onError(String ems) {
                fileLog.e(ems);
            }

            @Override
            public void onUnusedError(String ems) {
                fileLog.e(ems);
            }
        };
        try {
            String eId = ShareUtils.getValue(sp, "eId");
            String account = ShareUtils.getValue(sp, "shopCode");
            // A stored eId comes first and goes straight to a sync; without one, a non-blank
            // shopCode logs in with shopPassword.
            if (StringUtils.isNotBlank(eId)) {
                syncClient.startSync(eId, callback);
            } else if (StringUtils.isNotBlank(account)) {
                syncClient.initLogin(account, ShareUtils.getValue(sp, "shopPassword"), callback);
            } else {
                fileLog.i("没有门店账号, 不与云端同步");
                // Returning here skips the reload, so the beans keep what initAdvanceBeans gave
                // them.
                return;
            }
            // The eId is read from settings again rather than reusing the local eId, so the
            // platform gets whatever the settings hold after the sync or login call.
            platform.setEntityId(ShareUtils.getValue(sp, "eId"));
            // reload runs after setEntityId, so whatever it rebuilds sees the id just read.
            beanFactory.reload();
        } catch (Throwable e) {
            // A failure is only logged and the caller goes on to auto printing; if it came before
            // setEntityId, the entity id and beans stay as they were.
            fileLog.e("云端同步出错", e);
        }
    }

    /**
     * PrintHelper keeps the pantries it is made with, so it is made after the sync.
     */
    private synchronized void startAutoPrint(IAutoPrintService autoPrintService, File fileRoot, CashPlatform cashPlatform,
            Broadcast broadcast) {
        // onDestroy may have run while the sync was in progress; then nothing is started here, and
        // nothing is left behind for it to stop.
        if (destroyed) {
            return;
        }
        // Bill files go in the bills folder under the file root, and the auto-print pantry list is
        // read once, here.
        printHelper = new PrintHelper(autoPrintService, new File(fileRoot, "bills"), autoPrintService.getAutoPrintPantrys(),
                cashPlatform, broadcast, fileLog);
        try {
            printHelper.startAutoPrint();
        } catch (IOException e) {
            fileLog.e("自动打印启动失败", e);
        }
        // Daemon timer: the first run comes after 2 seconds, then 2 seconds after each run. It
        // starts even if startAutoPrint above failed.
        autoPrintTimer = new Timer("auto-print", true);
        autoPrintTimer.schedule(new AutoPrintTask(autoPrintService, printHelper, fileLog), 2000, 2000);
    }

    /**
     * Both cloud channels: the MQTT monitor (what=11) and the line socket, checked every 5 seconds.
     */
    private synchronized void startCloudMessage(Platform platform, ObjectMapper objectMapper,
            ICloudMessageService cloudMessageService) {
        if (destroyed) {
            return;
        }
        cloudMonitor = new CloudConnectionMonitorHandler(getApplication(), fileLog, new CloudRemoteCall(platform, objectMapper),
                objectMapper, platform.getEntityId(), cloudMessageService);
        final CloudMessageClientHandler cloudClientHandler = new CloudMessageClientHandler(platform.getEntityId(),
                platform.getKey(), cloudMessageService, fileLog);
        // Runs at once, then 5 seconds after each run ends, on the cloudTimer thread. The what=11
        // message is only queued and is handled on the cloud thread, while the socket check runs
        // on this timer thread.
        cloudTimer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                cloudMonitor.sendEmptyMessage(11);
                monitorCloudSocket(cloudClientHandler);
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Logs in once connected; connects again after a drop.
     */
    private synchronized void monitorCloudSocket(CloudMessageClientHandler cloudClientHandler) {
        // Checked under the lock onDestroy takes, so no new connection opens after it has closed
        // the current one.
        if (destroyed) {
            return;
        }
        cloudClientHandler.monitorLogin();
        if (!cloudClientHandler.isConnected()) {
            try {
                cloudClientHandler.reset();
                // The host setting is read here, not from CashConfig.CLOUD_MESSAGE_SERVER, which keeps
                // the value it had when CashConfig was loaded.
                cloudConnection = new NonBlockingConnection(Hosts.get("cluster.example").split(":")[0],
                        CashConfig.CLOUD_MESSAGE_PORT, cloudClientHandler);
                // The timeout is in milliseconds: xSocket may close a connection that has carried
                // nothing for 32 seconds.
                cloudConnection.setIdleTimeoutMillis(32000L);
            } catch (IOException e) {
                // A failed attempt is only logged; the next check, 5 seconds later, runs this
                // again.
                fileLog.i("连接云端消息服务失败: " + e.getMessage());
            }
        }
    }

    /**
     * Query and form parameters go into one Properties; m is the command.
     */
    private Response dispatch(NanoHTTPD.IHTTPSession session) {
        try {
            // parseBody reads the POST body so that form fields join the query parameters; the map
            // it fills is not used.
            if (NanoHTTPD.Method.POST.equals(session.getMethod())) {
                session.parseBody(new HashMap<String, String>());
            }
            Properties params = new Properties();
            // Only the first value of each name is kept: a=1&a=2 gives a=1.
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.setProperty(e.getKey(), e.getValue().get(0));
            }
            // m is null when the request has none; the servlet receives it as it is.
            String m = params.getProperty("m");
            String uri = session.getUri();
            // Paths must match exactly; any other path, even with a trailing slash, gets an empty
            // 404.
            if ("/elnolin/.cash_register".equals(uri)) {
                return cashRegisterServlet.process(m, params.getProperty("d"), params);
            } else if ("/zmsoft/.print".equals(uri)) {
                return printServlet.process(m, params.getProperty("d"), params);
            } else if ("/elnolin/.sync".equals(uri)) {
                return syncDataServlet.process(m, params.getProperty("d"), params);
            } else if ("/elnolin/.download".equals(uri)) {
                // Header names arrive in lower case.
                return downloadServlet.doDownload(params.getProperty("filename"), session.getHeaders().get("range"));
            } else if ("/elnolin/.md5".equals(uri)) {
                return md5Servlet.doDownload(params.getProperty("filename"));
            }
            return new Response("404 Not Found", null, "");
        } catch (Exception e) {
            // Any exception from parsing or from a servlet becomes a 500 whose text body is what
            // the exception handler makes of it.
            return new Response("500 Internal Server Error", "text/plain", exceptionHandler.handlerException(e));
        }
    }

    /**
     * The status text goes out as it is, e.g. "416 IS END".
     */
    private NanoHTTPD.Response toHttpResponse(final Response resp) {
        // NanoHTTPD writes getDescription after the HTTP version in the status line, so the
        // description must carry the code itself.
        NanoHTTPD.Response.IStatus status = new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return resp.status;
            }

            @Override
            public int getRequestStatus() {
                // The code is the first three characters: "416 IS END" gives 416.
                return Integer.parseInt(resp.status.substring(0, 3));
            }
        };
        NanoHTTPD.Response httpResponse;
        try {
            // The length is what data.available() reports; for the ByteArrayInputStream built by
            // the text constructor, that is the whole body.
            httpResponse = NanoHTTPD.newFixedLengthResponse(status, resp.mimeType, resp.data, resp.data.available());
        } catch (IOException e) {
            // Wrapped because serve, whose signature this runs under, declares no checked
            // exception.
            throw new UncheckedIOException(e);
        }
        for (String name : resp.header.stringPropertyNames()) {
            httpResponse.addHeader(name, resp.header.getProperty(name));
        }
        return httpResponse;
    }

    /**
     * Creates missing parent folders too and returns the same File, so calls can nest, as for logs
     * inside cash_files.
     */
    private File makeDirIfNotExist(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void onDestroy() {
        // Taking the service lock means each start or monitor method either finished first,
        // leaving fields to clean up here, or runs later and sees destroyed.
        synchronized (this) {
            destroyed = true;
            // shutdownNow drops queued and future runs and interrupts the run in progress.
            cloudTimer.shutdownNow();
            if (autoPrintTimer != null) {
                autoPrintTimer.cancel();
                printHelper.shutdown();
            }
            if (cloudConnection != null) {
                try {
                    cloudConnection.close();
                } catch (IOException e) {
                    fileLog.e("关闭云端消息连接出错", e);
                }
            }
        }
        // On the cloud thread, after a connection attempt that may be running there.
        new Handler(cloudThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cloudMonitor != null) {
                    cloudMonitor.disConnect();
                }
            }
        });
        // quitSafely still runs messages that are already due, so the disConnect posted just above
        // runs before the looper ends.
        cloudThread.quitSafely();
        httpServer.stop();
        if (messageServer != null) {
            messageServer.close();
        }
        broadcastHandler.destroy();
        fileLog.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
