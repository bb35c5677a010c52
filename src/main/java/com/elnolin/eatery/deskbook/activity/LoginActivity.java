package com.elnolin.eatery.deskbook.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elnolin.eatery.deskbook.login.LoginModule;

/**
 * 登录界面的Activity：访客进入点菜、同步设置和系统设置，界面都由LoginModule建立
 */
public class LoginActivity extends AbstractDeskBookActivity {
    /**
     * Request code of the SettingActivity that LoginModule and UserLogin start.
     */
    private static final int SETTING_REQUEST = 21;
    private LoginModule loginModule;

    /**
     * The boxes go into container_view, which LoginModule also uses as its global container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBoxRegisters(R.layout.activity_login, R.id.container_view);
        loginModule = new LoginModule(application, this, inflater);
    }

    /**
     * 进入点菜界面
     */
    public void doLogin() {
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * 重新启动：结束本界面，StartupActivity收到24后重新启动应用，按新的设置检查和同步数据
     */
    public void restart() {
        setResult(24);
        finish();
    }

    /**
     * SettingActivity returns 24 once it has reset the database and saved a new server, which
     * needs the same restart; a cancelled setting changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST && resultCode == 24) {
            restart();
        }
    }
}
