/*
 * Lets the user enter the cash-register server IP and sync password, plus an activation code when
 * the server asks for one, or load a downloadable trial data set instead. onCreate gets the
 * platform, info box, progress box, download service and exception handler from the application
 * before any handler runs. One WideNumButtonView keypad writes into whichever Button is
 * currentInput, and setCurrentInput switches it. The confirm path checks the IP on a ThreadUtils
 * task, resets the database and registers the server details with the platform; updateAndFinish
 * then saves them to SharedPreferences and closes with result 24. The trial path deletes the local
 * data folders, downloads and unpacks an archive, sets the trial flag and closes with the same
 * result.
 */
package com.elnolin.eatery.deskbook.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IProgressCallBack;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.ProgressBarBox;
import com.elnolin.eatery.deskbook.common.WideNumButtonView;
import com.elnolin.eatery.deskbook.service.IDownloadService;
import com.elnolin.embed.constants.Hosts;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MainBoxRegister;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ISyncService;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.service.client.ServerUtils;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.ui.util.UIUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.ValidateUtil;
import com.elnolin.embed.util.ZipUtils;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * @categroy 设置ip的Activity
 */
public class SettingActivity extends Activity implements IKeyboardInput {
    /**
     * 远程数据库压缩包
     */
    protected String URL = "http://" + Hosts.get("data.example") + "/";
    /**
     * Set from ipInput by finishSettingIp and saved under cashServerIp by updateAndFinish;
     * initIpInput uses a local of the same name, so this field stays null until the first confirm.
     */
    private String serverIp;
    private FrameLayout globalContainerView;
    private DeskBookApplication application;
    private LayoutInflater inflater;
    private Platform platform;
    private ISyncService syncService;
    // 按钮
    private Button confirmBtn;
    private Button cancelBtn;
    // ip输入框
    private Button ipInput;
    // 密码输入框
    private Button passwordInput;
    // 验证码输入框
    private Button verifyKeyInput;
    // 试一试按钮
    private Button tryAccountBtn;
    // 验证码确认按钮
    private Button VCConfirmBtn;
    // 验证码取消按钮
    private Button VCCancelBtn;
    /**
     * Set in finishSettingIp, handed to the platform there and saved under syncPassword by
     * updateAndFinish.
     */
    private String syncPassword;
    // 验证码
    private String syncVerifyKey;
    /**
     * Panel holding the activation-code input and its confirm and cancel buttons; made visible
     * only when the sync service answers "1".
     */
    private FrameLayout VCContainer;

    /**
     * The single keypad shared by the IP, password and code inputs; setCurrentInput retargets it
     * so key presses land in the selected Button.
     */
    private WideNumButtonView numButtonView;
    private LinearLayout parentContainer;
    /**
     * The input the keypad writes into; the confirm button also uses it to decide whether to move
     * on or start validation.
     */
    private Button currentInput;

    /**
     * Assigned in initIpInput, so it is null until onCreate reaches that step; finishSettingIp,
     * updateAndFinish and downloadTryData all read or write through it.
     */
    private SharedPreferences sp;

    private TextView errorMsgTxt;
    // 消息盒子
    private InfoBox infoBox;
    private ProgressBarBox progressBarBox;
    // 下载服务
    private IDownloadService downloadService;
    private IExceptionHandler exceptionHandler;

    // 窗口创建时调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口展示
        setContentView(R.layout.activity_setting_ip);
        inflater = LayoutInflater.from(this);
        globalContainerView = (FrameLayout) findViewById(R.id.global_container_view);
        // Order matters: initApplication sets platform, which initInfoBoxRegister needs, and both
        // registers must exist before initMainView fetches infoBox and progressBarBox from them.
        initApplication();
        initInfoBoxRegister();
        initMainBoxRegister();
        initMainView();
        initButtonEvent();
        initDataView();// 初始化数据
        // Fills the IP field from preferences and assigns sp, which the confirm and trial paths
        // depend on.
        initIpInput();
        initExceptionHandler();
        initDownLoadService();
    }

    private void initDownLoadService() {
        downloadService = application.getDownloadService();
    }

    private void initExceptionHandler() {
        exceptionHandler = application.getExceptionHandler();
    }

    /**
     * 初始化Application
     */
    private void initApplication() {
        application = getEateryApplication();
        platform = application.getPlatform();
        // Registers this activity as the platform's current activity before anything else here
        // uses the platform.
        platform.setCurrentActivity(this);
    }

    /**
     * 注册消息盒子
     */
    private void initInfoBoxRegister() {
        // The info box lays over globalContainerView and uses the platform's system handler;
        // storing the register on the application lets initMainView and other screens fetch the
        // same InfoBox.
        InfoBoxRegister infoBoxRegister = new InfoBoxRegister(this, inflater, globalContainerView,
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

    /**
     * 初始化主界面
     */
    private void initMainView() {
        parentContainer = (LinearLayout) findViewById(R.id.parent_container);
        numButtonView = new WideNumButtonView(this, inflater, parentContainer);
        // 验证码输入框
        VCContainer = (FrameLayout) findViewById(R.id.container_verify_code);
        // ip输入框
        ipInput = (Button) findViewById(R.id.input_ip);
        tryAccountBtn = (Button) findViewById(R.id.btn_try_account);

        passwordInput = (Button) findViewById(R.id.input_password);
        verifyKeyInput = (Button) findViewById(R.id.input_verify_key);

        cancelBtn = (Button) findViewById(R.id.btn_cancel);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        VCConfirmBtn = (Button) findViewById(R.id.btn_verify_key_confirm);
        VCCancelBtn = (Button) findViewById(R.id.btn_verify_key_cancel);

        errorMsgTxt = (TextView) findViewById(R.id.txt_error_message);
        // ip输入框
        numButtonView.setInputItem(ipInput);
        numButtonView.setHasClicked(true);
        // 15 is the length of the longest dotted IPv4 address, 255.255.255.255.
        numButtonView.setDigits(15);
        setCurrentInput(ipInput);
        // Both boxes come from the registers created in initInfoBoxRegister and
        // initMainBoxRegister, so those calls must come first in onCreate.
        infoBox = application.getInfoBoxRegister().getInfoBox();
        progressBarBox = application.getMainBoxRegister().getProgressBarBox();
    }

    private void initMainBoxRegister() {
        // Stored on the application so that initMainView can take progressBarBox from it for the
        // trial download.
        MainBoxRegister mainBoxRegister = new MainBoxRegister(application, this, inflater, globalContainerView);
        application.setMainBoxRegister(mainBoxRegister);
    }

    /**
     * 初始化按钮监听事件
     */
    private void initButtonEvent() {
        // ipInput按钮
        ipInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentInput(ipInput);
            }
        });
        // 密码输入框
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentInput(passwordInput);
            }
        });
        //验证码输入框
        verifyKeyInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentInput(verifyKeyInput);
            }
        });
        // 取消按钮
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 确认按钮
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm walks through the form: from the IP field it only moves the selection to
                // the password field, and from the password or code field it starts validation;
                // any other currentInput does nothing.
                if (currentInput == ipInput) {
                    setCurrentInput(passwordInput);
                } else if (currentInput == passwordInput) {
                    finishSettingIp();
                } else if (currentInput == verifyKeyInput) {
                    finishSettingIp();
                }
            }
        });

        // 试一试按钮
        tryAccountBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadTryData();
            }
        }, exceptionHandler));

        // 验证码取消按钮
        VCCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel leaves currentInput on the code field, so a later confirm still
                // goes to finishSettingIp.
                VCContainer.setVisibility(View.INVISIBLE);
            }
        });
        // 验证码确认按钮
        VCConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVerifyCode();
            }
        });

    }


    // 验证验证码
    private void checkVerifyCode() {
        // Reads what the keypad typed; a blank or whitespace-only code shows a tip and keeps the
        // panel open without saving.
        syncVerifyKey = String.valueOf(verifyKeyInput.getText());
        if (StringUtils.isBlank(syncVerifyKey)) {
            infoBox.show(getString(R.string.tip), "激活码不能为空，请输入激活码");
        } else {
            // Only a non-blank code closes the panel and saves; updateAndFinish passes the code to
            // the platform.
            VCContainer.setVisibility(View.INVISIBLE);
            updateAndFinish();
        }
    }

    /**
     * 切换当前输入框并更新其背景
     */
    public void setCurrentInput(Button input) {
        // currentInput is null only on the first call from initMainView; otherwise the previous
        // field gets its normal background back so only the new one looks selected.
        if (currentInput != null) {
            UIUtils.setBackgroundResource(this, currentInput, R.drawable.input);
        }
        currentInput = input;
        UIUtils.setBackgroundResource(this, currentInput, R.drawable.input_down);

        // Retargets the keypad so later digits go into the newly selected field.
        numButtonView.setInputItem(currentInput);
    }

    /**
     * 根据类型显示错误提示
     */
    private void initDataView() {
        // type comes from the launching intent, as StartupActivity.goToSetting passes it; a
        // missing extra defaults to 3, the no-network message. Type 4 blanks the text, while 5 and
        // any unlisted value leave the layout's text unchanged.
        int type = this.getIntent().getIntExtra("type", 3);
        if (3 == type) {
            errorMsgTxt.setText("网络无连接，请检查网络连接!");
        } else if (1 == type) {
            errorMsgTxt.setText("收银服务端IP未设置或格式不合法，请设置收银服务端IP!");
        } else if (2 == type) {
            errorMsgTxt.setText("同步密码不正确，请重新填写。");
        } else if (4 == type) {
            errorMsgTxt.setText("");
        } else if (6 == type) {
            errorMsgTxt.setText("缺少激活码！");
        } else if (7 == type) {
            errorMsgTxt.setText("商户信息不正确");
        } else if (8 == type) {
            errorMsgTxt.setText("激活码错误，请和服务商联系");
            // Type 8 means the stored code was rejected, so the platform's code is blanked as well
            // as the message shown.
            clearVerifyCode();
        }else if(9 == type){
            errorMsgTxt.setText("点位数量超过限制，请和服务商联系");
        }else if(10 == type){
            errorMsgTxt.setText("激活码验证失败，可能是网络错误");
        }
    }

    private void clearVerifyCode() {
        // Clears only the field and the platform's copy; the preferences are not written here.
        syncVerifyKey = "";
        platform.setSyncVerifyKey(syncVerifyKey);
    }

    /**
     * 初始化IP设置
     */
    protected void initIpInput() {
        sp = ShareUtils.getSP(this);
        // An empty default leaves the IP field blank when no address has been saved yet.
        String serverIp = ShareUtils.getValue(sp, "cashServerIp", "");
        ipInput.setText(serverIp);
    }

    @Override
    public void confirmInput() {
        // The keypad's confirm key validates at once, whichever input is current.
        finishSettingIp();
    }

    /**
     * 验证并退出IP设置：先测试IP连接，连接成功后重置数据库并保存服务端信息，必要时要求输入验证码
     */
    private void finishSettingIp() {
        // Both values are copied into fields before the worker task starts, and the task and
        // updateAndFinish read those fields.
        serverIp = String.valueOf(ipInput.getText());
        syncPassword = String.valueOf(passwordInput.getText());
        // The password is checked first, so a blank password stops here even when the IP is also
        // invalid.
        if (StringUtils.isBlank(syncPassword)) {
            infoBox.show(getString(R.string.tip), "密码不能为空，请输入密码");
            return;
        }
        // Only a syntactically valid address reaches the reachability test, which runs inside
        // ThreadUtils.run with the exception handler.
        if (ValidateUtil.isValidIP(serverIp)) {
            IExceptionHandler exceptionHandler = application.getExceptionHandler();
            ThreadUtils.run(new Runnable() {
                @Override
                public void run() {

                    // When this is false, the database, platform and preferences are all left
                    // untouched and only a tip is shown.
                    boolean isConnect = NetWorkUtils.isConnected(serverIp);

                    if (isConnect) {
                        // 1.重置DB
                        platform.getDbHelper().resetDB(sp);
                        // 2.IP注册
                        platform.setServerIp(serverIp);
                        // 3.更新跟Url
                        String serverRoot = ServerUtils.getLocalServerRoot(serverIp);
                        // The server root is derived from the IP by ServerUtils, so the platform's
                        // root follows the newly entered address.
                        platform.setServerRoot(serverRoot);
                        platform.setSyncPassword(syncPassword);
                        BeanFactory beanFactory = platform.getBeanFactory();
                        // The sync service is fetched after the platform already holds the new IP,
                        // root and password.
                        syncService = beanFactory.getBean(ISyncService.class);
                        try {
                            //是否需要验证码
                            String isNeedVC = syncService.isNeedVerifyCode();
                            //0为不需要，1为需要
                            if ("1".equals(isNeedVC)) {
                                UIUtils.setVisibility(SettingActivity.this, VCContainer, View.VISIBLE);
                                // Moving the selection to the code field makes the keypad and the
                                // confirm button both act on it.
                                setCurrentInput(verifyKeyInput);
                            } else {
                                UIUtils.setVisibility(SettingActivity.this, VCContainer, View.INVISIBLE);
                                updateAndFinish();
                            }
                        } catch (Throwable e) {
                            UIUtils.setVisibility(SettingActivity.this, VCContainer, View.INVISIBLE);
                            updateAndFinish();
                        }
                    } else {
                        infoBox.show(getString(R.string.tip), getString(R.string.enter_invalid_ip_tip));
                    }
                }
            }, exceptionHandler);
        } else {
            infoBox.show(getString(R.string.tip), getString(R.string.enter_legal_ip_tip));
        }
    }

    private void updateAndFinish() {
        // syncVerifyKey is null when no code was asked for, empty after clearVerifyCode, or the
        // text that checkVerifyCode read.
        platform.setSyncVerifyKey(syncVerifyKey);
        ShareUtils.updateValue(sp, "cashServerIp", serverIp);
        ShareUtils.updateValue(sp, "syncPassword", syncPassword);
        // 修改试账号标识
        ShareUtils.updateValue(sp, "is_try_account", String.valueOf(Base.FALSE));
        // Result 24 goes back to the activity that started this screen for a result; the trial
        // path returns the same code with is_try_account set to TRUE instead of FALSE.
        setResult(24);
        SettingActivity.this.finish();
    }

    @Override
    public void letterInput() {

    }

    /**
     * 开启新线程，下载远程数据库压缩包 不能在主线程中请求HTTP请求
     */
    private void downloadTryData() {
        // 先关闭当前数据库（删除文件前），解压后打开试用数据库
        platform.getDbHelper().resetDB(sp);
        // The app data folder and its files folder on external storage are both deleted
        // recursively before the download starts.
        File oldfile1 = new File(Environment
                .getExternalStorageDirectory(), "zm_deskbook");
        File oldfile2 = new File(
                Environment.getExternalStorageDirectory(), "zm_deskbook_files");
        if(oldfile1.exists()){
            deleteFile(oldfile1);
        }
        if(oldfile2.exists()){
            deleteFile(oldfile2);
        }
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                try {
                    // The download runs inside the ThreadUtils task, with example.zip passed as
                    // the file name, and reports progress through the callback below.
                    File file = downloadService.downLoadFile(URL, "example.zip", new IProgressCallBack() {
                        // sum adds up the step increments so the bar gets an absolute position:
                        // steps of 100, 100 and 50 give 100, 200 and 250.
                        private int sum = 0;
                        @Override
                        public void setTotalCount(int total) {
                            // The bar is shown only once the total is known.
                            progressBarBox.setTotalCount(total);
                            progressBarBox.show(getString(R.string.download_progress));
                        }

                        @Override
                        public void stepProgress(int step) {
                            sum+=step;
                            progressBarBox.setProgress(sum);
                        }
                    });
                    // An empty child name resolves to the external storage root itself, so the
                    // archive is unpacked there.
                    File unzipDir = new File(Environment
                            .getExternalStorageDirectory(), "");
                    ZipUtils.unZip(file,unzipDir);
                    unzipDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return true;
                        }
                    });
                    progressBarBox.hide();
                    // 修改试账号标识
                    ShareUtils.updateValue(sp,"is_try_account",String.valueOf(Base.TRUE));
                    // On the next start, StartupActivity reads is_try_account and goes straight to
                    // initSystem when it is TRUE.
                    setResult(24);
                    SettingActivity.this.finish();
                } catch (Throwable t) {
                    // Any failure hides the bar and shows the exception message; the activity
                    // stays open and the folders deleted earlier are not restored.
                    progressBarBox.hide();
                    infoBox.show(getString(R.string.tip),t.getMessage());
                }
            }
        });
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Depth-first: a directory's children are deleted before the directory, because
        // File.delete removes a directory only when it is empty.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                int count = files.length;
                for (int i = 0; i < count; i++) {
                    deleteFile(files[i]);
                }
            }
            // Also runs for plain files after the earlier delete; for a directory it succeeds only
            // once every child has been removed.
            file.delete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        }
        // super.onKeyDown is never called, and false is returned for every key, Back included.
        return false;
    }

}
