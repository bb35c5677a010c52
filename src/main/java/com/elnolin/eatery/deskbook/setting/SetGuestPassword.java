/*
 * Settings page where staff enter the password used when an order is sent to a customer, typed on
 * an embedded numeric keyboard. initMainView builds the page and hands the password label to the
 * keyboard, which calls back into this class as IKeyboardInput. letterInput shows the clear button
 * only while the label holds text. confirmInput saves the text under "sendPassword" in shared
 * preferences, passes it to the platform as the sync password and shows a success tip.
 * initDataView reloads the saved value whenever SettingModule shows the page, so text that was
 * typed but not confirmed is discarded.
 */
package com.elnolin.eatery.deskbook.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.LoginActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.NumKeyboardView;
import com.elnolin.embed.util.ShareUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 发送给顾客的时候，设置顾客端的输入密码
 *
 */
public class SetGuestPassword implements IViewComponent,
        IKeyboardInput {

    /**
     *
     * 清空密码的按钮
     */
    private Button clearBtn;

    /**
     * 发送密码设置的view
     */
    private View setSendPasswordView;

    private Platform platform;

    /**
     * 当前的activity
     */
    private LoginActivity context;

    private DeskBookApplication application;

    /**
     * View的填充等
     */
    private LayoutInflater inflater;

    private FrameLayout settingMainView;

    private LinearLayout keywordContainer;

    /**
     * 键盘的view
     */
    private NumKeyboardView keyboardView;

    /**
     * 密码显示的textview
     */
    private TextView passwordTxt;

    public static final String EMPTY_IP = "0.0.0.0";

    /**
     * 提示框
     */
    private InfoBox infoBox;

    public SetGuestPassword(DeskBookApplication application, LayoutInflater inflater,
                            FrameLayout settingMainView) {
        this.application = application;
        this.platform = this.application.getPlatform();
        // The cast throws ClassCastException if the platform's current activity is not a
        // LoginActivity.
        this.context = (LoginActivity)platform.getCurrentActivity();
        this.inflater = inflater;
        this.settingMainView = settingMainView;
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        // init() needs inflater, settingMainView and context, so it must stay after those
        // assignments.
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
        setSendPasswordView = inflater.inflate(R.layout.set_guest_password, null);
        this.settingMainView.addView(setSendPasswordView);
        this.clearBtn = (Button)setSendPasswordView.findViewById(R.id.btn_clear);
        this.keywordContainer = (LinearLayout)setSendPasswordView
                .findViewById(R.id.keyword_container);
        // This object is passed as the keyboard's IKeyboardInput, so the keyboard can call
        // confirmInput and letterInput below.
        this.keyboardView = new NumKeyboardView(keywordContainer, inflater, this);
        this.passwordTxt = (TextView)setSendPasswordView.findViewById(R.id.txt_password);
        this.keyboardView.setHasClicked(false);
        // The label is set as the keyboard's input item, and both callbacks read the entered text
        // back from it.
        this.keyboardView.setInputItem(passwordTxt);
    }

    /**
     * 清空密码的事件
     */
    public void initButtonEvent() {
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label is cleared. The saved password stays as it is until confirmInput
                // stores the now empty text.
                passwordTxt.setText(StringUtils.EMPTY);
                clearBtn.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 初始化选中的密码值
     */
    public void initDataView() {
        String password = ShareUtils
                .getValue(ShareUtils.getSP(context), "sendPassword", StringUtils.EMPTY);
        if (StringUtils.isNotBlank(password)) {
            passwordTxt.setText(password);
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            passwordTxt.setText(StringUtils.EMPTY);
            clearBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @see IKeyboardInput#confirmInput()
     */
    @Override
    public void confirmInput() {
        String password = String.valueOf(passwordTxt.getText());
        // Blank input is normalised, so "   " is saved and sent to the platform as "", which is
        // the same as removing the password.
        if (StringUtils.isBlank(password)) {
            password = StringUtils.EMPTY;
        }
        ShareUtils.updateValue(ShareUtils.getSP(context), "sendPassword", password);
        platform.setSyncPassword(password);
        // Shows a fixed success message under the tip title string.
        infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                "\u53d1\u9001\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f!");
    }

    /**
     * @see IKeyboardInput#letterInput()
     */
    @Override
    public void letterInput() {
        String input = String.valueOf(passwordTxt.getText());
        // The clear button follows whether the label holds non-blank text: "12" shows it and ""
        // hides it.
        if (StringUtils.isNotBlank(input)) {
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @see IViewComponent#setVisibility(int)
     */
    @Override
    public void setVisibility(int visibility) {
        setSendPasswordView.setVisibility(visibility);
    }
}
