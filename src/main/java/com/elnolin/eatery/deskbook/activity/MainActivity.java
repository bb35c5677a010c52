/*
 * Hosts the ordering screen: the box registers go into global_container_view and are made current
 * before MenuModule builds every view of the screen.
 */
package com.elnolin.eatery.deskbook.activity;

import android.os.Bundle;

import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.util.BitMapUtil;

/**
 * 点菜界面的Activity，界面都由MenuModule建立
 */
public class MainActivity extends AbstractDeskBookActivity {
    private MenuModule menuModule;

    /**
     * The menu items read the BitMapUtil while MenuModule builds them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBoxRegisters(R.layout.activity_main, R.id.global_container_view);
        // Must come before MenuModule is built; each onCreate replaces the application's util, and
        // its image cache with it.
        application.setBitMapUtil(new BitMapUtil());
        menuModule = new MenuModule(application, inflater);
    }

    /**
     * 退出点菜界面，回到登录界面
     */
    public void logout() {
        finish();
    }
}
