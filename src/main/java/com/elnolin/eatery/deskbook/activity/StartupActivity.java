/*
 * Startup screen that prepares the database, info boxes, application settings and bean factory,
 * then decides whether to enter the app or sync from the server first. Saved preference flags
 * choose the route: the trial flag goes straight to initSystem; otherwise loadServerInfo must
 * succeed, and saved data with no forced resync also enters directly, while a count of zero or a
 * forced resync runs initServer through ThreadUtils. initSystem clears the history tables in a
 * transaction, starts the file download service and opens the login screen. goToSetting and
 * goToPrompt open SettingActivity or PromptActivity with a type code that selects the message
 * shown there.
 */
package com.elnolin.eatery.deskbook.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.common.AlertBox;
import com.elnolin.eatery.deskbook.common.DeskBookMessageDisplay;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MobileBeanFactory;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.client.sync.AbstractStartupActivity;
import com.elnolin.embed.service.client.sync.DownloadFileService;
import com.elnolin.embed.service.dao.IClearDAO;
import com.elnolin.embed.service.dao.impl.ClearDAOImpl;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;

public class StartupActivity extends AbstractStartupActivity {
    private LayoutInflater mInflater;
    private MobileBeanFactory mobileBeanFactory;
    private View syncView;
    private View loadingView;
    private TextView messageView;
    private DeskBookApplication application;
    private FrameLayout globalContainerView;
    private TextView syncCount;
    private TextView syncTotalCount;
    private TextView syncRate;
    private ProgressBar progressBar;

    private int totalCount;

    /**
     * 初始化界面、数据库、消息盒子及应用设置，然后进入系统或从服务器同步
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_startup);
        syncView = findViewById(R.id.syncLayout);
        globalContainerView = (FrameLayout) findViewById(R.id.global_container_view);
        loadingView = findViewById(R.id.loadingLayout);
        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.syncProgressBar);
        syncCount = (TextView) findViewById(R.id.syncCount);
        syncTotalCount = (TextView) findViewById(R.id.syncTotal);
        syncRate = (TextView) findViewById(R.id.syncRate);

        // initApplication assigns platform and exceptionHandler, which are not declared in this
        // class; the later steps use platform, so this must come first.
        initApplication();
        setViews(syncView, loadingView, syncTotalCount, syncRate, syncCount, messageView, progressBar);
        // A failure here is only logged, and startup carries on with whatever was set up.
        try {
            initDBAndAppInfo();
        }catch(Exception e){
            Log.i("初始化","测试");
            e.printStackTrace();
        }
        // initMessageDisplay reads boxes from the register created here, so the two calls keep
        // this order.
        initInfoBoxRegister();
        initMessageDisplay();
        initApplicationSettings();
        // The bean factory is built from the platform and registered on it before getBean is
        // called below or in initSystem.
        mobileBeanFactory = new MobileBeanFactory(platform, application.getMessageDisplayHolder(),
                platform.getObjectMapper());
        mobileBeanFactory.initSimple();
        platform.registBeanFactory(mobileBeanFactory);

        // 已保存的数据数量
        int dataCount = Integer.valueOf(ShareUtils.getValue(sp,
                "dataCount", "0"));

        // 是否试用中
        Short isTryAccount = Short.valueOf(ShareUtils.getValue(sp,
                "is_try_account", String.valueOf(Base.FALSE)));

        // 是否强制重新从服务器同步
        Short isForceResync = Short.valueOf(ShareUtils.getValue(sp,
                "is_force_resync", String.valueOf(Base.FALSE)));

        // updateDatabase runs on every start, before any route is chosen.
        ISystemService systemService = mobileBeanFactory.getBean(ISystemService.class);
        systemService.updateDatabase();
        // The trial flag wins. Otherwise loadServerInfo must return true: for example, dataCount
        // 120 with is_force_resync FALSE enters directly, while dataCount 0 or a forced resync
        // syncs in the background. When loadServerInfo returns false, nothing is started here.
        if (isTryAccount == Base.TRUE) {
            initSystem();
        } else if (loadServerInfo()) {
            if (dataCount > 0 && isForceResync != Base.TRUE) {
                initSystem();
            } else {
                ThreadUtils.run(new Runnable() {
                    @Override
                    public void run() {
                        initServer();
                    }
                }, application.getExceptionHandler());
            }
        }
        // The forced-resync flag is set back to FALSE on every start, so setting it affects only
        // one launch.
        ShareUtils.updateValue(sp, "is_force_resync", String.valueOf(Base.FALSE));
    }

    private void initApplication() {
        application = getEateryApplication();
        platform = application.getPlatform();
        platform.setCurrentActivity(this);
        // The cast expects the application's handler to be an ExceptionHandler; any other type
        // throws ClassCastException.
        exceptionHandler = (ExceptionHandler) application.getExceptionHandler();
    }

    /**
     * 注册消息盒子
     */
    private void initInfoBoxRegister() {
        InfoBoxRegister infoBoxRegister = new InfoBoxRegister(this, mInflater, globalContainerView,
                platform.getSystemHandler());
        application.setInfoBoxRegister(infoBoxRegister);
    }

    /**
     * 获得Application
     *
     * @return
     */
    public DeskBookApplication getEateryApplication() {
        return (DeskBookApplication) getApplication();
    }

    private void initMessageDisplay() {
        InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
        AlertBox alertBox = application.getInfoBoxRegister().getAlertBox();
        DeskBookMessageDisplay messageDisplay = new DeskBookMessageDisplay();
        messageDisplay.setInfoBox(infoBox);
        messageDisplay.setAlertBox(alertBox);
        application.setDeskBookMessageDisplay(messageDisplay);
    }

    /**
     * 打开设置界面
     *
     * @param type
     */
    @Override
    protected void goToSetting(int type) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("isInited", false);
        // type selects the message in SettingActivity.initDataView; for example, 8 shows the
        // wrong-code text and also clears the platform's stored code.
        intent.putExtra("type", type);
        // Request code 1 is shared with goToPrompt and initSystem, and onActivityResult only
        // forwards to the superclass.
        startActivityForResult(intent, 1);
    }

    /**
     * 打开提示界面
     *
     * @param type
     */
    @Override
    protected void goToPrompt(int type) {
        Intent intent = new Intent(this, PromptActivity.class);
        intent.putExtra("isInited", false);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void showInfo(String title, String message) {
        InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
        infoBox.show(title, message);
    }

    @Override
    public void initSystem() {
        mobileBeanFactory.initAdvanceBeans();
        // 清空历史数据
        clearDataBase();
        // runOnUiThread starts the download service and the login screen on the UI thread,
        // whichever thread called initSystem.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent downloadIntent = new Intent(StartupActivity.this, DownloadFileService.class);
                startService(downloadIntent);

                Intent intent = new Intent(StartupActivity.this, LoginActivity.class);
                intent.putExtra("isInited", true);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initApplicationSettings() {
        // 对于为其他平台创建的单是否需要校验
        SharedPreferences sp = ShareUtils.getSP(this);
        // These defaults apply when a key was never saved: WAITER_CHECK_TYPE, and tag "1", which
        // makes entering settings require the check.
        String sendOrderCheckType = ShareUtils.getValue(sp, "sendOrderCheckType", Constants.WAITER_CHECK_TYPE);
        application.setSendOrderCheckType(sendOrderCheckType);
        // 进入设置是否需要校验
        String enterSettingNeedCheckTag = ShareUtils.getValue(sp, "enterSettingNeedCheckTag", "1");
        application.setIsEnterSettingNeedCheck("1".equals(enterSettingNeedCheckTag));
    }

    @Override
    protected String getDBTargetName() {
        return "deskbook.db";
    }

    @Override
    protected String getAppDataFileRoot() {
        // This is the same folder name that SettingActivity's trial path deletes from external
        // storage.
        return "zm_deskbook";
    }

    private void clearDataBase() {
        IClearDAO clearDAO = new ClearDAOImpl(platform);
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        boolean isSuccess = true;
        // History is cleared inside one transaction; any error sets isSuccess to false, the
        // transaction is ended through DBHelper.endTransaction with that flag, and a BizException
        // is thrown.
        try {
            db.beginTransaction();
            clearDAO.clearHistory();
        } catch (Throwable t) {
            isSuccess = false;
            t.printStackTrace();
            throw new BizException("清空数据出错", t);
        } finally {
            DBHelper.endTransaction(isSuccess, db, platform.getCacheHelper());
            if (isSuccess) {
                // VACUUM cannot run inside a transaction, so it follows endTransaction, and it
                // runs only after a successful clear so the space of the deleted rows is
                // reclaimed.
                db.execSQL("VACUUM");
            }
        }
    }
}
