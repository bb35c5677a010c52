/*
 * Builds the user-login panel: it inflates a layout, adds it hidden to the given login container
 * and wires three buttons. Sync opens the settings activity for a result, and guest entry sets
 * operator id "0" and logs in through the activity. The setting button either opens settings at
 * once or first shows the shared permission box to ask for credentials. accountValidated, the
 * IAccountValidate callback, checks the credentials with the system service; on success it hides
 * the box and the owning LoginModule shows its settings. logLoginUser keeps a comma-separated
 * history of user names in the default shared preferences.
 */
package com.elnolin.eatery.deskbook.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IAccountValidate;
import com.elnolin.eatery.deskbook.activity.LoginActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.activity.SettingActivity;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.PermissionBox;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.vo.LoginResult;

import org.apache.commons.lang3.StringUtils;

public class UserLogin implements IAccountValidate {

    private LayoutInflater inflater;

    private static final Short USERNAME_INDEX = Short.valueOf("0");

    private static final Short PASSWORD_INDEX = Short.valueOf("1");

    private Button currentBtn;

    private Button syncBtn;

    private Button settingBtn;

    private Button guestInBtn;



    private LoginActivity context;

    private FrameLayout loginContainer;

    private View userLoginView;

    private DeskBookApplication application;

    private Platform platform;

    private InfoBox infoBox;

    private int currentIndex = 0;

    private PermissionBox permissionBox;

    private SharedPreferences perferences;

    private LoginModule loginModule;

    private FrameLayout globalContainerView;

    private ISystemService systemService;

    private IExceptionHandler exceptionHandler;

    public UserLogin(DeskBookApplication application, LoginActivity context, LayoutInflater inflater,
            FrameLayout loginContainer, FrameLayout globalContainerView, LoginModule loginModule) {
        this.application = application;
        this.platform = application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.loginContainer = loginContainer;
        this.globalContainerView = globalContainerView;
        // The default shared preferences hold the user-name history written by logLoginUser.
        this.perferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.loginModule = loginModule;
        // Looked up once from the platform's bean factory; every credential check in
        // accountValidated goes through it.
        this.systemService = platform.getBeanFactory().getBean(ISystemService.class);
        this.exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    public void init() {
        initMainView();
        initDataView();
        initButtonEvent();
    }

    private void initMainView() {
        userLoginView = inflater.inflate(R.layout.login_user_login, null);
        // Starts hidden; LoginModule calls show and hide to decide when it appears.
        userLoginView.setVisibility(View.INVISIBLE);
        syncBtn = userLoginView.findViewById(R.id.btn_sync);
        settingBtn = userLoginView.findViewById(R.id.btn_setting);
        guestInBtn = userLoginView.findViewById(R.id.btn_guestin);
        loginContainer.addView(userLoginView);
        infoBox = application.getInfoBoxRegister().getInfoBox();
    }

    private void initDataView() {
        permissionBox = application.getPermissionBoxRegister().getPermissionBox();
        // The permission box comes from the application's register and is hidden here until a
        // settings check needs it.
        permissionBox.hide();
    }

    private void initButtonEvent() {
        // Only the sync listener is wrapped in OnClickListenerProxy with the application's
        // exception handler; the other two listeners are plain.
        syncBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSync();
            }
        }, exceptionHandler));
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSettingChecked();
            }
        });
        guestInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestIn();
            }
        });
    }

    private void guestIn() {
        platform.getServerIp();
        // Sets operator id "0" before handing control to the activity's doLogin.
        platform.setOpUserId("0");
        context.doLogin();
    }

    /**
     * Restores the previously highlighted button to the normal input drawable, then highlights the
     * given one and records its index.
     */
    private void setBtnOnClickListener(View v, int index) {
        Button button = (Button) v;
        if (currentBtn != null) {
            currentBtn.setBackgroundResource(R.drawable.input);
        }
        this.currentBtn = button;
        this.currentIndex = index;
        this.currentBtn.setBackgroundResource(R.drawable.input_down);
    }

    public void logLoginUser(String username) {
        String historyLoginUsers = perferences.getString("historyLoginUsers", "");
        String usernameRecord = "";
        if (StringUtils.isNotBlank(historyLoginUsers)) {
            // Both the stored list and the name are wrapped in commas so that only whole entries
            // match: with history "u1,u22", name "u2" is not found and the history becomes
            // "u1,u22,u2", while "u22" appends nothing.
            if (!("," + historyLoginUsers + ",").contains("," + username + ",")) {
                usernameRecord = "," + username;
            }
        } else {
            // With no non-blank history, the name is appended without a leading comma.
            usernameRecord = username;
        }
        SharedPreferences.Editor editor = perferences.edit();
        editor.putString("historyLoginUsers", historyLoginUsers + usernameRecord);
        // commit writes the change synchronously on the calling thread.
        editor.commit();
    }

    public void show() {
        userLoginView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        userLoginView.setVisibility(View.INVISIBLE);
    }

    private void goToSync() {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("type", 4);
        context.startActivityForResult(intent, 21);
    }

    public void enterSettingChecked() {
        // When the application requires a check, the permission box is given this object for its
        // callback and shown; otherwise settings open directly.
        if (application.getIsEnterSettingNeedCheck()) {
            permissionBox.initData(this);
            permissionBox.show();
        } else {
            loginModule.showSettingView();
        }
    }

    @Override
    public void accountValidated(String username, String password) {
        LoginResult loginResult = systemService.login(username, password);
        // A non-null user in the result counts as success; on failure the permission box stays
        // open and the info box shows the failure tip.
        if (loginResult.getUser() != null) {
            permissionBox.hide();
            loginModule.showSettingView();
        } else {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.login_fail_tip));
        }
    }


}
