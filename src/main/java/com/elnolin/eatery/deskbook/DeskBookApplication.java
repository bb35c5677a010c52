/*
 * Application object that starts crash reporting, creates the log folders and file, and builds the
 * shared services that screens later fetch through its getters. Those services are the exception
 * handler, message display, platform, JSON mapper, broadcast and download service. Screens later
 * register their dialog holders through setInfoBoxRegister and setMainBoxRegister, which pass the
 * boxes into the message display and exception handler. Those setters rely on onCreate having
 * already created both objects. setEntityId and setMac forward identity values to the SystemSign
 * used by the crash-report sender.
 */
package com.elnolin.eatery.deskbook;

import android.app.Application;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.PrinterConfigData;
import com.elnolin.eatery.deskbook.common.DeskBookMessageDisplay;
import com.elnolin.eatery.deskbook.service.IDownloadService;
import com.elnolin.eatery.deskbook.service.impl.DownloadServiceImpl;
import com.elnolin.eatery.deskbook.util.BitMapUtil;
import com.elnolin.embed.IApplication;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MainBoxRegister;
import com.elnolin.embed.context.PermissionBoxRegister;
import com.elnolin.embed.core.acra.MyHttpSender;
import com.elnolin.embed.core.acra.SystemSign;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.IMessageDisplay;
import com.elnolin.embed.exception.MessageDisplayHolder;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.embed.orderpo.OrderPoPlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "DeskBook", formUri = "http://crash.example/android-crash")
public class DeskBookApplication extends Application implements IApplication {

    /**
     * Names the daily log file. Because the file is opened in append mode, restarts on the same
     * day keep writing to the same file.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    private InfoBoxRegister infoBoxRegister;

    private PermissionBoxRegister permissionBoxRegister;

    private Platform platform = null;

    private MainBoxRegister mainBoxRegister;

    private DeskBookMessageDisplay deskBookMessageDisplay;

    private MessageDisplayHolder messageDisplayHolder;

    private OrderPoPlatform orderPoPlatform = null;

    private IExceptionHandler exceptionHandler;

    private ObjectMapper objectMapper = null;

    private PrinterConfigData printerConfigData = new PrinterConfigData();

    private FileLog fileLog;

    private SystemSign systemSign;

    private Broadcast broadcast = null;

    private IDownloadService downloadService;

    private Boolean isEnterSettingNeedCheck = true;

    private ListenerRegister listenerRegister;

    private File fileRoot;

    private File logRoot;

    private BitMapUtil bitMapUtil;
    
    private String sendOrderCheckType;

    @Override
    public void onCreate() {
        // ACRA is started before anything else, so failures during the rest of startup can be
        // reported. The configured form URI is then replaced using a host from Hosts. The default
        // senders are removed so that reports are sent only by MyHttpSender, which carries the
        // SystemSign.
        ACRA.init(this);
        // The annotation can only hold a constant; the collector host is a setting (Hosts).
        ACRA.getConfig().setFormUri("http://" + Hosts.get("crash.example") + "/android-crash");
        ACRA.getErrorReporter().removeAllReportSenders();
        systemSign = new SystemSign();
        ACRA.getErrorReporter().setReportSender(
                new MyHttpSender(systemSign));
        super.onCreate();

        // Every thread-policy violation is logged. Under the VM policy, a leaked SQLite object is
        // logged and then the process is killed.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                .build());
        // initFileRoot must run before the log file is built, because it is what sets logRoot.
        initFileRoot();

        File logFile = new File(logRoot, df.format(new Date()) + ".log");

        PrintWriter pw = null;
        try {
            // The stream appends, and the PrintWriter flushes automatically, so each println
            // reaches the file at once. If the file cannot be opened, the stack trace is printed
            // and FileLog is given a null writer.
            pw = new PrintWriter(new FileOutputStream(logFile, true), true);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        fileLog = new FileLog(pw);
        fileLog.setLevel(FileLog.LEVEL_DEBUG);
        fileLog.d("启动安卓电子菜谱");

        BroadcastHandler broadcastHandler = new BroadcastHandler(fileLog);
        listenerRegister = new ListenerRegister();
        broadcast = new Broadcast(broadcastHandler, listenerRegister);
        // 下载服务
        this.downloadService = new DownloadServiceImpl();
        // ---------依赖注入 start-----------//
        deskBookMessageDisplay = new DeskBookMessageDisplay();
        messageDisplayHolder = new MessageDisplayHolder();
        // The handler and the display must exist before the setters below, and before
        // setInfoBoxRegister, setMainBoxRegister or setDeskBookMessageDisplay is called.
        exceptionHandler = new ExceptionHandler(fileLog);
        exceptionHandler.setMessageDisplay(deskBookMessageDisplay);
        messageDisplayHolder.setMessageDisplay(deskBookMessageDisplay);
        platform = new Platform();
        orderPoPlatform = new OrderPoPlatform();
        platform.setExceptionHandler(exceptionHandler);

        objectMapper = new ObjectMapper();
        // Unknown JSON fields are ignored rather than failing the read. Dates are read and written
        // with an English-locale pattern of abbreviated month, day, year, time of day and an AM/PM
        // marker. The same mapper is handed to Platform, so both share this setup.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.setDateFormat(new SimpleDateFormat("MMM d, yyyy HH:mm:ss aaa", Locale.ENGLISH));
        platform.setObjectMapper(this.objectMapper);
        // ---------依赖注入 end-----------//
    }

    private void initFileRoot() {
        String status = Environment.getExternalStorageState();

        Log.i("CashDesk", "filedir = " + getFilesDir().toString());

        // When external storage is mounted, files go under zm_deskbook_files there; otherwise they
        // go under the app's internal files directory. Both cases get a logs subfolder.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            Log.i("CashDesk", "ExternalStorage filedir = " + Environment.getExternalStorageDirectory().toString());
            // elnolin file directory
            fileRoot = new File(Environment.getExternalStorageDirectory(), "zm_deskbook_files");
            makeDirIfNotExist(fileRoot);
            logRoot = new File(fileRoot, "logs");
            makeDirIfNotExist(logRoot);
        } else {
            fileRoot = getFilesDir();
            makeDirIfNotExist(fileRoot);
            logRoot = new File(fileRoot, "logs");
            makeDirIfNotExist(logRoot);
        }
    }

    private File makeDirIfNotExist(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; its boolean result is not checked.
            dir.mkdirs();
        }
        return dir;
    }

    public ObjectMapper getObjectMapper() {
        return this.objectMapper;
    }

    public MainBoxRegister getMainBoxRegister() {
        return mainBoxRegister;
    }

    public void setMainBoxRegister(MainBoxRegister mainBoxRegister) {
        this.mainBoxRegister = mainBoxRegister;
        // Passing null clears the progress box from the exception handler. exceptionHandler must
        // already exist, so this needs onCreate to have run.
        if (this.mainBoxRegister != null) {
            exceptionHandler.setProgressBox(this.mainBoxRegister.getProgressBox());
        } else {
            exceptionHandler.setProgressBox(null);
        }
    }

    public InfoBoxRegister getInfoBoxRegister() {
        return infoBoxRegister;
    }

    public PermissionBoxRegister getPermissionBoxRegister() {
        return permissionBoxRegister;
    }

    public void setInfoBoxRegister(InfoBoxRegister infoBoxRegister) {
        this.infoBoxRegister = infoBoxRegister;
        // The info and alert boxes go to the message display; a null register clears both.
        if (this.infoBoxRegister != null) {
            deskBookMessageDisplay.setInfoBox(this.infoBoxRegister.getInfoBox());
            deskBookMessageDisplay.setAlertBox(this.infoBoxRegister.getAlertBox());
        } else {
            deskBookMessageDisplay.setInfoBox(null);
            deskBookMessageDisplay.setAlertBox(null);
        }
    }

    public void setPermissionBoxRegister(PermissionBoxRegister permissionBoxRegister) {
        this.permissionBoxRegister = permissionBoxRegister;
    }

    public IMessageDisplay getDeskBookMessageDisplay() {
        return deskBookMessageDisplay;
    }

    public void setDeskBookMessageDisplay(DeskBookMessageDisplay deskBookMessageDisplay) {
        this.deskBookMessageDisplay = deskBookMessageDisplay;
        // The holder and the exception handler are updated too, so all refer to the new display.
        messageDisplayHolder.setMessageDisplay(this.deskBookMessageDisplay);
        exceptionHandler.setMessageDisplay(this.deskBookMessageDisplay);
    }

    public IExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    /**
     * Only this field changes: the platform, and items that copied the handler earlier, such as
     * AbstractKindMenuItem, keep the handler they were given.
     */
    public void setExceptionHandler(IExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public Platform getPlatform() {
        return platform;
    }

    public OrderPoPlatform getOrderPoPlatform() {
        return orderPoPlatform;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only on emulated processes, so on devices the listeners are
        // not cleared here.
        super.onTerminate();
        listenerRegister.clearListeners();
    }

    public ListenerRegister getListenerRegister() {
        return listenerRegister;
    }

    public PrinterConfigData getPrinterConfigData() {
        return printerConfigData;
    }

    public MessageDisplayHolder getMessageDisplayHolder() {
        return messageDisplayHolder;
    }

    public Boolean getIsEnterSettingNeedCheck() {
        return isEnterSettingNeedCheck;
    }

    public void setIsEnterSettingNeedCheck(Boolean isEnterSettingNeedCheck) {
        this.isEnterSettingNeedCheck = isEnterSettingNeedCheck;
    }

    public BitMapUtil getBitMapUtil() {
        return bitMapUtil;
    }

    public void setBitMapUtil(BitMapUtil bitMapUtil) {
        this.bitMapUtil = bitMapUtil;
    }

    public void setEntityId(String entityId) {
        // systemSign is created in onCreate, so these setters work only after it has run; the
        // values travel with crash reports sent by MyHttpSender.
        systemSign.setEntityId(entityId);
    }

    public void setMac(String mac) {
        systemSign.setMac(mac);
    }

    public String getSendOrderCheckType() {
        return sendOrderCheckType;
    }

    public void setSendOrderCheckType(String sendOrderCheckType) {
        this.sendOrderCheckType = sendOrderCheckType;
    }

    public IDownloadService getDownloadService() {
        return downloadService;
    }
}
