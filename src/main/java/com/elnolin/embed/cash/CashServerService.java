package com.elnolin.embed.cash;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.cash.remote.server.CashRegisterServlet;
import com.elnolin.embed.cash.remote.server.DownloadServlet;
import com.elnolin.embed.cash.remote.server.MD5Servlet;
import com.elnolin.embed.cash.remote.server.PrintServlet;
import com.elnolin.embed.cash.remote.server.Response;
import com.elnolin.embed.cash.remote.server.SyncDataServlet;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.embed.service.config.CashConfig;
import com.elnolin.embed.util.ShareUtils;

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

import org.apache.commons.lang3.StringUtils;

import org.xsocket.connection.Server;

import fi.iki.elonen.NanoHTTPD;

/**
 * 收银服务: 建立收银端的平台、数据库和服务, 在7070端口应答平板的请求
 */
public class CashServerService extends Service {

    private static final int PORT = 7070;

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

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sp = ShareUtils.getSP(this);
        // The database lives outside the file root: a database reset empties the file root
        // except its "logs" folder.
        File fileRoot = makeDirIfNotExist(new File(getFilesDir(), "cash_files"));
        File logRoot = makeDirIfNotExist(new File(fileRoot, "logs"));

        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new FileOutputStream(new File(logRoot,
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log"), true), true);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        fileLog = new FileLog(pw);
        fileLog.d("启动收银服务");
        exceptionHandler = new ExceptionHandler(fileLog);

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.setDateFormat(new SimpleDateFormat("MMM d, yyyy HH:mm:ss aaa", Locale.ENGLISH));

        Platform platform = new Platform();
        platform.setServer(true);
        platform.setFileRoot(fileRoot);
        platform.setDatabaseRoot(makeDirIfNotExist(new File(getFilesDir(), "cash_data")));
        platform.setExceptionHandler(exceptionHandler);
        platform.setObjectMapper(objectMapper);
        platform.setSyncPassword(ShareUtils.getValue(sp, "syncPassword", "8888"));
        platform.setEntityId(ShareUtils.getValue(sp, "eId"));
        platform.setKey(ShareUtils.getValue(sp, "key"));
        platform.setServerRoot(ShareUtils.getValue(sp, "serverRoot"));
        // A new database file replaces both with fresh values.
        platform.setSystemDataVersion(ShareUtils.getValue(sp, "systemDataVersion"));
        String dataCount = ShareUtils.getValue(sp, "dataCount");
        if (StringUtils.isNotBlank(dataCount)) {
            platform.setDataCount(Integer.parseInt(dataCount));
        }
        platform.setDbHelper(new DBHelper(platform, "cash.db", new IResourceProvider() {
            @Override
            public InputStream getResource() {
                return CashServerService.class.getResourceAsStream("/data/Eatery.db");
            }
        }, sp));
        new CashConfig(platform).buildConfig();

        ListenerRegister listenerRegister = new ListenerRegister();
        broadcastHandler = new BroadcastHandler(fileLog);
        Broadcast broadcast = new Broadcast(broadcastHandler, listenerRegister);
        CashLock cashLock = new CashLock(broadcast, platform.getSimpleObjectChangedRegist());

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

        httpServer = new NanoHTTPD(PORT) {
            @Override
            public NanoHTTPD.Response serve(IHTTPSession session) {
                return toHttpResponse(dispatch(session));
            }
        };
        try {
            httpServer.start();
            fileLog.d("收银服务已在端口" + PORT + "上启动");
        } catch (IOException e) {
            fileLog.e("收银服务启动失败", e);
        }
        // Change messages go out to the tablets connected on this port.
        try {
            messageServer = new Server(CashConfig.MESSAGE_PORT, broadcastHandler);
            messageServer.start();
            fileLog.d("消息服务已在端口" + CashConfig.MESSAGE_PORT + "上启动");
        } catch (IOException e) {
            fileLog.e("消息服务启动失败", e);
        }
    }

    /**
     * Query and form parameters go into one Properties; m is the command.
     */
    private Response dispatch(NanoHTTPD.IHTTPSession session) {
        try {
            if (NanoHTTPD.Method.POST.equals(session.getMethod())) {
                session.parseBody(new HashMap<String, String>());
            }
            Properties params = new Properties();
            for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                params.setProperty(e.getKey(), e.getValue().get(0));
            }
            String m = params.getProperty("m");
            String uri = session.getUri();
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
            return new Response("500 Internal Server Error", "text/plain", exceptionHandler.handlerException(e));
        }
    }

    /**
     * The status text goes out as it is, e.g. "416 IS END".
     */
    private NanoHTTPD.Response toHttpResponse(final Response resp) {
        NanoHTTPD.Response.IStatus status = new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return resp.status;
            }

            @Override
            public int getRequestStatus() {
                return Integer.parseInt(resp.status.substring(0, 3));
            }
        };
        NanoHTTPD.Response httpResponse;
        try {
            httpResponse = NanoHTTPD.newFixedLengthResponse(status, resp.mimeType, resp.data, resp.data.available());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String name : resp.header.stringPropertyNames()) {
            httpResponse.addHeader(name, resp.header.getProperty(name));
        }
        return httpResponse;
    }

    private File makeDirIfNotExist(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void onDestroy() {
        httpServer.stop();
        if (messageServer != null) {
            messageServer.close();
        }
        broadcastHandler.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
