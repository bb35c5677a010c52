/*
 * Base startup screen that prepares storage folders, the database helper, version info and a wake
 * lock, then checks the stored server settings and, if the server can be reached, runs one data
 * sync whose result code picks the next screen. Subclasses supply the views, paths and the
 * setting, prompt and initSystem screens, and must set platform before any step runs. The expected
 * order is initDBAndAppInfo, which fills sp, then loadServerInfo, which copies settings into
 * platform, then initServer, which starts syncOfflineDatas. Sync progress reaches the bar through
 * setMax and setCount, and onActivityResult lets returning screens retry the sync, relaunch or
 * close.
 */
package com.elnolin.embed.service.client.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Constants;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.service.client.ServerUtils;
import com.elnolin.embed.service.client.json.RemoteExceptionHandler;
import com.elnolin.embed.sync.SyncResult;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.MobileUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.ValidateUtil;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取配置信息，进行相关系统初始化，并同步数据
 */
public abstract class AbstractStartupActivity extends Activity implements
        ISyncUI {
    protected SharedPreferences sp;
    protected Platform platform;
    /**
     * Denominator for the percentage in setCount; set only by setMax.
     */
    private int totalCount;
    private TextView syncTotalCount;
    private TextView syncRate;
    private TextView syncCount;
    private TextView messageView;
    private View loadingView;
    private ProgressBar progressBar;
    private View syncView;
    /**
     * Fetched from the bean factory when a sync starts and reused afterwards by updateEntityId.
     */
    private ISyncService syncService;
    protected IExceptionHandler exceptionHandler;

    private PowerManager pm = null;
    /**
     * Partial wake lock taken in initDBAndAppInfo; it is not reference counted, so the single
     * release in onDestroy frees it however often acquire ran.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Subclasses pass their layout widgets here before a sync starts, since setMax, setCount and
     * the SyncCallback write to them.
     */
    protected void setViews(View syncView, View loadingView,
                            TextView syncTotalCount, TextView syncRate, TextView syncCount,
                            TextView messageView, ProgressBar progressBar) {
        this.syncView = syncView;
        this.loadingView = loadingView;
        this.syncTotalCount = syncTotalCount;
        this.syncRate = syncRate;
        this.syncCount = syncCount;
        this.messageView = messageView;
        this.progressBar = progressBar;
    }

    /**
     * 初始化数据库
     */
    protected void initDBAndAppInfo() {

        // Kept in the field for loadServerInfo and initUniqueKey, which read through it, so this
        // method has to run before them.
        sp = ShareUtils.getSP(this);

        initDbIfNotExist();

        // 初始化系统信息
        PackageManager packageManager = getApplication()
                .getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            platform.setVersionCode(versionCode);
            platform.setVersionName(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only leaves the version fields unset; the wake lock below is still
            // taken.
            e.printStackTrace();
        }
        this.pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Keeps the CPU running while the screen is off until the activity is destroyed.
        this.wakeLock = this.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "2dfire client Lock");
        this.wakeLock.setReferenceCounted(false);
        this.wakeLock.acquire();
    }

    /**
     * 加载服务器配置
     *
     * @return boolean(配置是否完成)
     */
    protected boolean loadServerInfo() {
        String serverIp = ShareUtils.getValue(ShareUtils.getSP(this), "cashServerIp");
        // The password falls back to Constants.DEFAULT_SYNC_PASSWORD when none is stored.
        String syncPassword = ShareUtils.getValue(sp, "syncPassword", Constants.DEFAULT_SYNC_PASSWORD);

        boolean isOk = false;

        // An invalid IP opens setting screen 1 and a blank password screen 2; both return false
        // and leave platform's server fields unchanged.
        if (!ValidateUtil.isValidIP(serverIp)) {
            // 清除版本号，以免不恰当的时候同步
            ShareUtils.clearValue(sp, "systemDataVersion");
            ShareUtils.clearValue(sp, "dataCount");
            goToSetting(1);
        } else if (StringUtils.isBlank(syncPassword)) {
            goToSetting(2);
        } else {
            // 设置服务器地址
            platform.setServerIp(serverIp);

            String serverRoot = ServerUtils.getLocalServerRoot(serverIp);
            platform.setServerRoot(serverRoot);
            // 依次获取系统版本号,验证码
            String systemDataVersion = ShareUtils.getValue(sp, "systemDataVersion");
            String dataCount = ShareUtils.getValue(sp, "dataCount");
            // A blank count leaves the platform's value as it is; a non-numeric one makes parseInt
            // throw NumberFormatException out of this method.
            if (StringUtils.isNotBlank(dataCount)) {
                platform.setDataCount(Integer.parseInt(dataCount));
            }
            platform.setSystemDataVersion(systemDataVersion);
            platform.setSyncPassword(syncPassword);
            //初始化跟设备相关的唯一key
            initUniqueKey();
            isOk = true;
        }
        return isOk;
    }


    /**
     * Needs loadServerInfo to have returned true, since it reads the server IP from platform. No
     * active network gives prompt 1, an unreachable server gives prompt 2, and otherwise the sync
     * starts.
     */
    protected void initServer() {

        if (!MobileUtils.isNetworkActive(this)) {
            goToPrompt(1);
            return;
        }
        if (NetWorkUtils.isConnected(this.platform.getServerIp())) {
            syncOfflineDatas();
        } else {
            goToPrompt(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the lock taken in initDBAndAppInfo.
        this.wakeLock.release();
    }

    private void syncOfflineDatas() {
        Log.i("CashDesk", "开始同步数据");

        // The sync runs inside the Runnable passed to ThreadUtils.run, and its outcome is reported
        // only through goToSetting, goToPrompt, updateSystem or initSystem.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                BeanFactory beanFactory = AbstractStartupActivity.this.platform
                        .getBeanFactory();
                syncService = beanFactory.getBean(ISyncService.class);
                String systemDataVersion = AbstractStartupActivity.this.platform.getSystemDataVersion();
                String serverIp = platform.getServerIp();
                String password = platform.getSyncPassword();
                String entityId = platform.getSyncVerifyKey();
                String verifyCode = platform.getKey();
                int dataCount = AbstractStartupActivity.this.platform
                        .getDataCount();
                SharedPreferences sp = ShareUtils
                        .getSP(AbstractStartupActivity.this);
                // A blank IP opens setting screen 1 before any remote call is made.
                if (StringUtils.isBlank(serverIp)) {
                    goToSetting(1);
                    return;
                }

                try {
                    // Type 1 gives prompt 3, type 5 calls initSystem, types 3 and 4 run
                    // updateSystem, and types 2 and 6 to 10 open the setting screen with the same
                    // number; any other type does nothing.
                    SyncResult syncResult = AbstractStartupActivity.this.syncService
                            .sync(systemDataVersion, dataCount, password,
                                    entityId, verifyCode);
                    // 根据同步返回结果,给出提示
                    switch (syncResult.getType()) {
                        case 1:
                            goToPrompt(3);
                            break;
                        case 2:
                            // 密码错误, 重新设置
                            goToSetting(2);
                            break;
                        case 3:
                            // 需要强制更新数据库
                            AbstractStartupActivity.this.platform.getDbHelper()
                                    .resetDB(sp);
                        // Case 3 has no break, so after the database reset control continues into
                        // case 4 and updateSystem reloads the data.
                        case 4:
                            // 更新客户端数据
                            AbstractStartupActivity.this
                                    .updateSystem(syncResult);
                            break;
                        case 5:
                            // 有历史记录
                            AbstractStartupActivity.this.initSystem();
                            break;
                        case 6:
                            // 当前版本太低
                            goToSetting(6);
                            break;
                        case 7:
                            // entityId无效
                            goToSetting(7);
                            break;
                        case 8:
                            // 同步数据版本号非法
                            goToSetting(8);
                            break;
                        case 9:
                            // 同步数据量非法
                            goToSetting(9);
                            break;
                        case 10:
                            // 校验码验证失败
                            goToSetting(10);
                            break;

                    }

                } catch (Throwable e) {
                    // Any failure, including one thrown by a handler called above, goes to the
                    // exception handler and is then shown as prompt 4.
                    AbstractStartupActivity.this.exceptionHandler
                            .handlerException(e);
                    goToPrompt(4);
                }

            }
        });
    }


    /**
     * Applies the sync result through a LocalSyncClient whose SyncCallback drives the progress
     * views with this activity as the ISyncUI, then refreshes the entity id; a failed lookup is
     * only logged, so it does not undo data already applied.
     */
    private void updateSystem(SyncResult syncResult) {

        LocalSyncClient localClient = new LocalSyncClient(platform,
                ShareUtils.getSP(this), platform.getObjectMapper());

        localClient.syncOnce(syncResult, new SyncCallback(this, messageView,
                loadingView, syncView, this));

        try {
            this.updateEntityId();
        } catch (Throwable e) {
            Log.e("CashDesk", e.getMessage());
        }
    }

    private void updateEntityId() {
        try {
            // Uses the service fetched in syncOfflineDatas; the id is stored under eId and copied
            // to platform, and any failure is converted by RemoteExceptionHandler and rethrown.
            String eId = syncService.getEntityId();
            ShareUtils.updateValue(sp, "eId", eId);
            platform.setEntityId(eId);
        } catch (Throwable e) {
            throw RemoteExceptionHandler.processException(e);
        }
    }

    @Override
    public void setMax(int max) {
        progressBar.setMax(max);
        progressBar.setProgress(0);
        totalCount = max;
        syncTotalCount.setText(String.valueOf(max));
        syncCount.setText("0");
        syncRate.setText("0%");
    }

    @Override
    public void setCount(int count) {
        progressBar.setProgress(count);
        syncCount.setText(String.valueOf(count));
        // Integer percentage, truncated: with totalCount 200 and count 50, 50*100/200 gives 25%,
        // and 1 of 3 gives 33%.
        syncRate.setText(String.valueOf(count * 100 / totalCount) + "%");
    }

    /**
     * The int is the case code chosen by loadServerInfo or syncOfflineDatas: 1, 2 or 6 to 10.
     */
    protected abstract void goToSetting(int showTimes);


    /**
     * Codes passed here: 1 for no active network, 2 for an unreachable server, 3 for sync type 1,
     * 4 for a failed sync.
     */
    protected abstract void goToPrompt(int showTimes);


    protected abstract void showInfo(String title, String info);

    /**
     * 获取数据库目标名称
     */
    protected abstract String getDBTargetName();


    /**
     * Folder name placed under external storage, or passed to getDatabasePath, by
     * initDataRootIfNotExist.
     */
    protected abstract String getAppDataFileRoot();

    /**
     * Classpath resource that the DBHelper's resource provider opens; subclasses may override it.
     */
    protected String getSourceDB() {
        return Constants.SOURCE_DB;
    }


    /**
     * Builds a DBHelper only when platform has none, so repeated calls keep the first helper; the
     * source stream is opened anew each time getResource is called.
     */
    protected void initDbIfNotExist() {
        initDataRootIfNotExist();
        if (platform.getDbHelper() == null) {
            DBHelper dbHelper = new DBHelper(platform, getDBTargetName(),
                    new IResourceProvider() {
                        @Override
                        public InputStream getResource() {
                            return AbstractStartupActivity.class.getResourceAsStream(getSourceDB());
                        }
                    }, ShareUtils.getSP(AbstractStartupActivity.this));
            platform.setDbHelper(dbHelper);
        }
    }

    /**
     * With mounted external storage, data goes to the app root under external storage and files to
     * its files subfolder; otherwise data goes to the app's database path and files to the
     * internal files directory. Any existing apk file from platform is then deleted.
     */
    private void initDataRootIfNotExist() {
        String state = Environment.getExternalStorageState();
        Log.i("CashDesk", "filedir = " + getFilesDir().toString());
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Log.i("CashDesk", "ExternalStorage filedir = " + Environment.getExternalStorageDirectory().toString());
            File dataRoot = new File(Environment.getExternalStorageDirectory(), getAppDataFileRoot());
            makeDirIfNotExist(dataRoot);
            File fileRoot = new File(Environment.getExternalStorageDirectory(), getAppDataFileRoot() + "/files");
            makeDirIfNotExist(fileRoot);
            platform.setDatabaseRoot(dataRoot);
            platform.setFileRoot(fileRoot);
        } else {
            File dataRoot = getDatabasePath(getAppDataFileRoot());
            makeDirIfNotExist(dataRoot);
            platform.setDatabaseRoot(dataRoot);
            platform.setFileRoot(getFilesDir());
        }
        File datafile = platform.getApkFile();
        if (datafile.exists()) {
            datafile.delete();
        }
    }

    private File makeDirIfNotExist(File file) {
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; the same File is returned either way.
            file.mkdirs();
        }
        return file;
    }

    public abstract void initSystem();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CashDesk", "requestCode = " + requestCode + "; resultCode = " + resultCode);
        // requestCode is not checked: result 22 reruns the sync, 24 restarts the app from its
        // launch intent with FLAG_ACTIVITY_CLEAR_TOP, 26 closes this activity, and any other code
        // does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        //重新检查数据
        if (resultCode == 22) {
            syncOfflineDatas();
        }
        //重新启动
        else if (resultCode == 24) {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(resultCode == 26) {
            finish();
        }

    }

    /**
     * 初始化跟设备相关的唯一key
     */
    private void initUniqueKey() {
        // The key is made once and stored: the Wi-Fi MAC address, or a generated id when the MAC
        // is blank. With no WifiInfo nothing is stored, the blank key goes to platform, and the
        // next call tries again.
        String key = ShareUtils.getValue(sp, "key");
        if (StringUtils.isBlank(key)) {
            //获取wifi mac地址
            WifiInfo info = getLocalWifi();
            if (info != null) {
                key = info.getMacAddress();
                if (StringUtils.isBlank(key)) {
                    key = (String) Platform.getIdGenerator().generate();
                }
                ShareUtils.updateValue(sp, "key", key);
            }
        }
        this.platform.setKey(key);
        return;
    }

    public WifiInfo getLocalWifi() {
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

}
