/*
 * Shows a settings page with the last update time and a button that, once confirmed in the shared
 * message box, stores an "is_force_resync" flag in shared preferences and restarts the login
 * activity. The constructor fetches the preferences before calling init(), because initDataView
 * reads them. init() then inflates the page into the parent container, binds the button and fills
 * the time label. The page only reads "LAST_UPDATE_TIME" for display. SettingModule shows or hides
 * it through setVisibility.
 */
package com.elnolin.eatery.deskbook.setting;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.LoginActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.MessageBox;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.util.ShareUtils;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 数据更新的控制类，标记强制重新同步后重启程序来更新数据
 *
 */
public class DataUpdateView implements IViewComponent {

    /**
     * 父层容器
     */
    private FrameLayout settingDataView;

    /**
     * 数据更新的主layout的view
     */
    private View updateDataView;

    /**
     * 数据更新的按钮
     */
    private Button updateDataBtn;

    /**
     * 上次更新的时间
     */
    private TextView lastUpdateTxt;

    /**
     * 当前的activity
     */
    private LoginActivity context;

    private Platform platform;

    /**
     * View的填充等
     */
    private LayoutInflater inflater;

    /**
     * 全局的异常处理
     */
    private IExceptionHandler exceptionHandler;

    /**
     * 缓存文件夹（一般为/data/data/com.XXX.XXX/shared_prefs/XXX.xml）
     */
    private SharedPreferences sp;

    /**
     * 全局变量
     */
    private DeskBookApplication application;

    public DataUpdateView(DeskBookApplication application, LayoutInflater inflater, FrameLayout settingDataView) {
        this.application = application;
        this.platform = application.getPlatform();
        // The cast throws ClassCastException if the platform's current activity is not a
        // LoginActivity.
        this.context = (LoginActivity)platform.getCurrentActivity();
        this.inflater = inflater;
        this.settingDataView = settingDataView;
        this.exceptionHandler = this.application.getExceptionHandler();
        sp = ShareUtils.getSP(context);
        // Must stay after every assignment above, since initMainView uses inflater and
        // settingDataView and initDataView uses sp.
        this.init();
    }

    /**
     * @see IViewComponent#init()
     */
    @Override
    public void init() {
        this.initMainView();
        this.initButtonEvent();
        this.initDataView();
    }

    /**
     * @see IViewComponent#initMainView()
     */
    @Override
    public void initMainView() {
        // Inflated with no root and added to the shared settings container alongside the other
        // pages.
        updateDataView = inflater.inflate(R.layout.sync_update_data, null);
        settingDataView.addView(updateDataView);
        updateDataBtn = (Button)updateDataView.findViewById(R.id.btn_update_data);
        lastUpdateTxt = (TextView)updateDataView.findViewById(R.id.txt_last_update);
    }

    /**
     * 初始化上次更新的时间
     */
    private void initDataView() {
        // A missing or blank value, such as "   ", falls to the else branch, so the label is left
        // empty rather than showing whitespace.
        String lastUpdateTime = ShareUtils.getValue(this.sp, "LAST_UPDATE_TIME");
        if (StringUtils.isNotBlank(lastUpdateTime)) {
            lastUpdateTxt.setText(lastUpdateTime);
        } else {
            lastUpdateTxt.setText(StringUtils.EMPTY);
        }
    }

    /**
     * 数据更新按钮时的事件，确认后标记强制重新同步并重启
     */
    public void initButtonEvent() {
        // Unlike DataClearView, the button click is a plain listener here, and only the confirm
        // action is wrapped in OnClickListenerProxy with the exception handler.
        updateDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared message box is given this page's title, tip and confirm action anew
                // on each click.
                final MessageBox messageBox = application.getMainBoxRegister().getMessageBox();
                messageBox.init(
                        context.getString(R.string.update_config_data),
                        context.getString(R.string.update_config_data_tip));
                messageBox.setConfirmButtonEvent(new OnClickListenerProxy(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageBox.hide();
                        // The flag is stored as String.valueOf(Base.TRUE) before restart() is
                        // called. Hiding the box comes first so it is not left open.
                        ShareUtils.updateValue(sp, "is_force_resync", String.valueOf(Base.TRUE));
                        context.restart();
                    }
                }, exceptionHandler));
                messageBox.show();
            }
        });
    }

    /**
     * @see IViewComponent#setVisibility(int)
     */
    @Override
    public void setVisibility(int visibility) {
        updateDataView.setVisibility(visibility);
    }
}
