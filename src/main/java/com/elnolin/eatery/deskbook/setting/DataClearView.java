/*
 * Shows a settings page with one button that, after the user confirms in the shared message box,
 * wipes locally cached data and restarts the login activity. The constructor gathers the
 * application's platform, current activity and exception handler, then init() inflates the page
 * into the given parent container and attaches the button handler. The confirm step clears the
 * "eId" and "sId" entries from shared preferences, resets the database through the platform's DB
 * helper and calls restart(). SettingModule shows or hides the page through setVisibility.
 */
package com.elnolin.eatery.deskbook.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.LoginActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.MessageBox;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.util.ShareUtils;

/**
 *
 * 清空数据本地缓存的view
 *
 */
public class DataClearView implements IViewComponent {

    /**
     * 清空数据的按钮
     */
    private Button clearDataBtn;

    /**
     * 数据清空的主layout的view
     */
    private View clearDataView;

    /**
     * 父层容器的view
     */
    private FrameLayout settingMainView;

    private Platform platform;

    /**
     * 当前的activity
     */
    private LoginActivity context;

    /**
     * View的填充等
     */
    private LayoutInflater inflater;

    /**
     * 全局变量
     */
    private DeskBookApplication application;

    /**
     * 全局的异常处理
     */
    private IExceptionHandler exceptionHandler;

    public DataClearView(DeskBookApplication application, LayoutInflater inflater,
                         FrameLayout settingMainView) {
        this.application = application;
        this.platform = this.application.getPlatform();
        // The cast throws ClassCastException if the platform's current activity is not a
        // LoginActivity.
        this.context = (LoginActivity)platform.getCurrentActivity();
        this.inflater = inflater;
        this.settingMainView = settingMainView;
        this.exceptionHandler = application.getExceptionHandler();
        // Runs last because initMainView needs inflater and settingMainView, and the handlers need
        // application, context and exceptionHandler, all assigned above.
        this.init();
    }

    /**
     * @see IViewComponent#init()
     */
    @Override
    public void init() {
        this.initMainView();
        this.initButtonEvent();
    }

    /**
     * @see IViewComponent#initMainView()
     */
    @Override
    public void initMainView() {
        // Inflated with no root and then added to the parent, so this page stacks in the shared
        // settings container with the other pages.
        clearDataView = inflater.inflate(R.layout.setting_clear_data, null);
        settingMainView.addView(clearDataView);
        clearDataBtn = (Button)clearDataView.findViewById(R.id.btn_set_clear_data);
    }

    /**
     * 清空数据的事件
     */
    public void initButtonEvent() {
        // The outer click handler is wrapped in OnClickListenerProxy with the global exception
        // handler; the confirm handler inside it is a plain listener.
        clearDataBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message box comes from the application's register and gets this page's
                // title, warning and a new confirm action on every click.
                final MessageBox messageBox= application.getMainBoxRegister().getMessageBox();
                messageBox.init(
                        context.getString(R.string.set_clear_data),
                        context.getString(R.string.set_clear_data_warn));
                messageBox.setConfirmButtonEvent(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The box is hidden before the preferences and database are
                                // touched, and restart() is called only after the reset returns.
                                messageBox.hide();
                                ShareUtils.clearValue(ShareUtils.getSP(context),
                                        "eId");
                                ShareUtils.clearValue(ShareUtils.getSP(context),
                                        "sId");
                                platform.getDbHelper().resetDB(ShareUtils.getSP(context));
                                context.restart();
                            }
                        });
                messageBox.show();
            }
        }, exceptionHandler));
    }

    /**
     * @see IViewComponent#setVisibility(int)
     */
    @Override
    public void setVisibility(int visibility) {
        clearDataView.setVisibility(visibility);
    }
}
