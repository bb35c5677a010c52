/*
 * Drives the login screen of LoginActivity by looking up its views and building a SettingModule
 * and a UserLogin that share the activity's container view. It switches visibility among the login
 * view, a guide view and the settings. At start, a stored server IP that passes validation shows
 * the login view; otherwise the guide view is shown. Buttons lead to the settings activity,
 * straight to the activity's doLogin, or from the guide back to the user-login panel. UserLogin
 * calls back into showSettingView when settings are opened.
 */
package com.elnolin.eatery.deskbook.login;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IViewModule;
import com.elnolin.eatery.deskbook.activity.LoginActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.activity.SettingActivity;
import com.elnolin.eatery.deskbook.setting.SettingModule;
import com.elnolin.embed.util.ValidateUtil;

public class LoginModule implements IViewModule, IKeyboardInput {

    private Platform platform;

    private LoginActivity context;

    private DeskBookApplication application;

    private LayoutInflater inflater;

    private FrameLayout loginView;

    private FrameLayout guideView;

    private FrameLayout loginContainer;

    private Button closeGuideBtn;

    private Button forwardToIPSettingBtn;

    private Button forwardToGuideAccountBtn;

    private UserLogin userLogin;

    private SettingModule settingModule;

    private FrameLayout globalContainerView;

    public LoginModule(DeskBookApplication application, LoginActivity context,
            LayoutInflater inflater) {
        this.application = application;
        this.platform = application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        init();

    }

    public void init() {
        initMainView();
        initButtonEvent();
        initStatus();
    }

    /**
     * The views must be found before the two sub-modules are built, because UserLogin receives
     * loginContainer and globalContainerView.
     */
    public void initMainView() {
        globalContainerView = context.findViewById(R.id.container_view);
        guideView = context.findViewById(R.id.guide_view);
        closeGuideBtn = context.findViewById(R.id.btn_close_guide);
        forwardToIPSettingBtn = context.findViewById(R.id.btn_sync_data);
        forwardToGuideAccountBtn = context.findViewById(R.id.btn_enter_guide_account);
        loginView = context.findViewById(R.id.login_view);
        loginContainer = context.findViewById(R.id.login_container);
        initSettingView();
        initUserLoginView();
    }

    /**
     * Runs last in init, after the views and sub-modules exist. A blank or malformed IP, as judged
     * by ValidateUtil.isValidIP, leads to the guide view.
     */
    private void initStatus() {
        String serverIp = platform.getServerIp();
        if (ValidateUtil.isValidIP(serverIp)) {
            loginView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.INVISIBLE);
            platform.setServerIp(serverIp);
        } else {
            loginView.setVisibility(View.INVISIBLE);
            guideView.setVisibility(View.VISIBLE);
        }
    }

    private void initButtonEvent() {
        forwardToIPSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSetting();
            }
        });
        forwardToGuideAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.doLogin();
            }
        });
        closeGuideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardToUserLoginView();
            }
        });
    }

    /**
     * Uses the same extra and request code 21 as UserLogin.goToSync, so LoginActivity receives
     * both results under one code.
     */
    private void goToSetting() {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("type", 4);
        context.startActivityForResult(intent, 21);
    }

    private void initUserLoginView() {
        userLogin = new UserLogin(application, context, inflater, loginContainer, globalContainerView,
                this);
        userLogin.show();
    }

    /**
     * Built before UserLogin and given this module and the shared globalContainerView.
     */
    private void initSettingView() {
        settingModule = new SettingModule(application, inflater, globalContainerView, this);
    }

    /**
     * Visibility is managed through the forward and setting methods instead; calling this always
     * throws.
     */
    @Override
    public void setVisibility(int visibility) {
        throw new UnsupportedOperationException();
    }

    /**
     * Hides the user-login panel together with the login view, so of the three only the guide
     * stays visible.
     */
    public void forwardToGuideView() {
        loginView.setVisibility(View.INVISIBLE);
        guideView.setVisibility(View.VISIBLE);
        userLogin.hide();
    }

    public void forwardToUserLoginView() {
        loginView.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.INVISIBLE);
        userLogin.show();
    }

    @Override
    public void confirmInput() {
        // There is no need to implement this method
        // in this class
    }

    @Override
    public void letterInput() {
        // There is no need to implement this method
        // in this class
    }

    /**
     * resetViewStatus first hides the user-login panel and the settings, so afterwards the
     * settings module is the only one of them shown.
     */
    public void showSettingView() {
        resetViewStatus();
        loginView.setVisibility(View.INVISIBLE);
        settingModule.setVisibility(View.VISIBLE);
    }

    /**
     * Settings stay hidden after resetViewStatus, while the login view and the user-login panel
     * are shown again.
     */
    public void hideSettingView() {
        resetViewStatus();
        loginView.setVisibility(View.VISIBLE);
        userLogin.show();
    }

    private void resetViewStatus() {
        userLogin.hide();
        settingModule.setVisibility(View.INVISIBLE);
    }

}
