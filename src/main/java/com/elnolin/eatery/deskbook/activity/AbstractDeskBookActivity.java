package com.elnolin.eatery.deskbook.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.embed.context.InfoBoxRegister;
import com.elnolin.embed.context.MainBoxRegister;
import com.elnolin.embed.context.PermissionBoxRegister;

/**
 * 登录和点菜界面的基类：建立本界面的消息盒子，每次回到本界面时重新设为当前Activity并注册它的消息盒子
 * <p>
 * The modules cast the platform's current activity and read the registers from the application,
 * and another activity (e.g. SettingActivity) leaves its own installed when it finishes.
 */
public abstract class AbstractDeskBookActivity extends Activity {
    protected DeskBookApplication application;
    protected LayoutInflater inflater;
    private Platform platform;
    private InfoBoxRegister infoBoxRegister;
    private PermissionBoxRegister permissionBoxRegister;
    // 每个界面一个，它缓存的盒子都画在本界面上
    private MainBoxRegister mainBoxRegister;

    /**
     * Called from onCreate before the modules are built: shows layoutId, builds the registers,
     * whose boxes go into the FrameLayout containerId, and makes this activity current.
     */
    protected void initBoxRegisters(int layoutId, int containerId) {
        setContentView(layoutId);
        inflater = LayoutInflater.from(this);
        FrameLayout globalContainerView = (FrameLayout) findViewById(containerId);
        application = (DeskBookApplication) getApplication();
        platform = application.getPlatform();
        infoBoxRegister = new InfoBoxRegister(this, inflater, globalContainerView,
                platform.getSystemHandler());
        permissionBoxRegister = new PermissionBoxRegister(application, this, inflater,
                globalContainerView, platform.getSystemHandler());
        mainBoxRegister = new MainBoxRegister(application, this, inflater, globalContainerView);
        initCurrentActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initCurrentActivity();
    }

    private void initCurrentActivity() {
        platform.setCurrentActivity(this);
        application.setInfoBoxRegister(infoBoxRegister);
        application.setPermissionBoxRegister(permissionBoxRegister);
        application.setMainBoxRegister(mainBoxRegister);
    }
}
