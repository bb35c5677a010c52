/*
 * Builds the main settings screen: a set of menu buttons plus one shared container in which six
 * sub-pages (data clear, data update, help, default seat, guest password, text size) are stacked
 * and shown one at a time. The screen is built in the lifecycle methods overridden from
 * AbstractViewModule. doLoadView inflates the layout and binds button handlers. doInitView creates
 * the sub-pages in settingDataView and attaches the screen to the parent container.
 * doRefreshViewWithData restores saved choices from shared preferences. Menu clicks go through
 * setBtnOnClickListener, which highlights the clicked button and calls setCurrentView to swap the
 * visible page. The order check type, the settings-check switch and the default seat are kept in
 * shared preferences, and the check type and switch are also pushed to the application.
 */
package com.elnolin.eatery.deskbook.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractViewModule;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISeatSelect;
import com.elnolin.eatery.deskbook.activity.LoginActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.login.LoginModule;
import com.elnolin.eatery.deskbook.menu.SeatBook;
import com.elnolin.eatery.deskbook.menu.item.SeatItem;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.deskbook.util.SwitchUtil;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * 封装了设置的主界面
 *
 */
public class SettingModule extends AbstractViewModule implements ISeatSelect {

    /**
     * 清空数据本地缓存的标识
     */
    public final static int CLEAR_DATA_INDEX = 0;

    /**
     * 操作说明的标识
     */
    public final static int SUPPORT_INDEX = 1;

    /**
     * 关于的标识
     */
    public final static int ABOUT_INDEX = 2;

    /**
     * 更新数据的标识
     */
    public final static int UPDATE_DATA = 3;

    /**
     * 选择入口处的标识
     */
    public final static int SET_DEFAULT_SEAT = 4;

    /**
     * 展示发送给顾客密码输入框的地方
     */
    public final static int SYNC_PASSWORD_INDEX = 5;

    /**
     * Index for the text size page. Like the other indexes it is only compared in setCurrentView,
     * so each value must stay distinct.
     */
    public final static int SET_TXTSIZE_INDEX = 6;

    /**
     * The check types are boxed Short values, and switchCheckType compares them with ==. This
     * matches because boxing a short 0 or 1 goes through Short.valueOf, whose cache of small
     * values returns the same instance.
     */
    private static Short WAITER_CHECK = 0;

    private static Short CUSTOMER_CHECK = 1;

    /**
     * 父层容器的view
     */
    private FrameLayout containerView;

    /**
     * 设置子界面的主容器
     */
    private FrameLayout settingDataView;

    /**
     * 全局变量
     */
    private DeskBookApplication application;

    private Platform platform;

    /**
     * 当前的activity
     */
    private LoginActivity context;

    /**
     * Android布局的填充
     */
    private LayoutInflater inflater;

    /**
     * 设置功能的layout的view
     */
    private View settingView;

    /**
     * 更新数据、清空数据、发送密码等功能的暂时切换
     */
    private Button updateDataBtn, emptyDataBtn,
            setDefaultSeatBtn, waiterCheckBtn, customerCheckBtn, enterSettingNeedCheckBtn,
            supportBtn, setTxtSizeBtn, currentBtn, sendPasswordBtn, returnToLoginBtn,
            deleteSeatNameBtn;

    /**
     * 发送密码设置界面的LinearLayout
     */
    private LinearLayout setSendPasswordContainer;

    /**
     * 全局的异常处理
     */
    private IExceptionHandler exceptionHandler;

    /**
     * 数据清空
     */
    private DataClearView dataClearView;

    /**
     * 数据更新
     */
    private DataUpdateView dataUpdateView;

    /**
     * 程序使用相关的帮助信息
     */
    private SupportView supportView;

    /**
     * 设置终端的预定入口或者点菜入口
     */
    private SeatBook seatBook;

    /**
     * 提示框
     */
    private InfoBox infoBox;

    /**
     * 设置发送给顾客的密码
     */
    private SetGuestPassword setGuestPassword;

    /**
     * 修改字体大小
     */
    private TxtSizeBook txtSizeBook;

    /**
     * Labels for the screen resolution and for the name of the default seat.
     */
    private TextView resolutionTxt, seatNameTxt;

    /**
     * Created in doInitView and reused by showSendPwd and hideSendPwd to resize the guest password
     * row.
     */
    private LinearLayout.LayoutParams params;

    /**
     * Receives the return-to-login click through hideSettingView.
     */
    private LoginModule loginModule;

    public SettingModule(DeskBookApplication application, LayoutInflater inflater,
                         FrameLayout containerView, LoginModule loginModule) {
        this.application = application;
        this.platform = this.application.getPlatform();
        // The cast throws ClassCastException if the platform's current activity is not a
        // LoginActivity.
        this.context = (LoginActivity)platform.getCurrentActivity();
        this.inflater = inflater;
        this.containerView = containerView;
        this.exceptionHandler = this.application.getExceptionHandler();
        infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.loginModule = loginModule;
        // Passes this module and the exception handler to ThreadUtils.run. Every view field stays
        // null until the lifecycle methods below have run.
        ThreadUtils.run(this, exceptionHandler);
    }

    /**
     * @see AbstractViewModule#initMainView()
     */
    @Override
    public void initMainView() {
        settingView = inflater.inflate(R.layout.setting_view, null);
        settingDataView = (FrameLayout)settingView.findViewById(R.id.setting_data_view);
        // 展示发送密码输入框的位置
        setSendPasswordContainer = (LinearLayout)settingView
                .findViewById(R.id.container_set_send_password);
        setDefaultSeatBtn = (Button)settingView.findViewById(R.id.btn_set_default_seat);
        updateDataBtn = (Button)settingView.findViewById(R.id.btn_update_data);
        emptyDataBtn = (Button)settingView.findViewById(R.id.btn_set_select_clear_data);
        waiterCheckBtn = (Button)settingView.findViewById(R.id.btn_waiter);
        customerCheckBtn = (Button)settingView.findViewById(R.id.btn_customer);
        enterSettingNeedCheckBtn = (Button)settingView
                .findViewById(R.id.btn_enter_setting_confirmed);
        supportBtn = (Button)settingView.findViewById(R.id.btn_support);
        setTxtSizeBtn = (Button)settingView.findViewById(R.id.btn_set_txt_size);
        sendPasswordBtn = (Button)settingView.findViewById(R.id.btn_set_send_password);
        returnToLoginBtn = (Button)settingView.findViewById(R.id.btn_return_to_login);
        deleteSeatNameBtn = (Button)settingView.findViewById(R.id.btn_delete_seat_name);
        seatNameTxt = (TextView)settingView.findViewById(R.id.txt_seat_name);
        resolutionTxt = (TextView)settingView.findViewById(R.id.txt_resolution);
        // The preferences are fetched here, so initSimpleData, the switch handlers and selectSeat
        // all depend on initMainView having run first.
        perferences = ShareUtils.getSP(this.context);
    }



    /**
     * @see AbstractViewModule#doInitView()
     */
    @Override
    protected void doInitView() {
        // Height 0 collapses the guest password row at first. showSendPwd and hideSendPwd change
        // only this height.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0);
        // The sub-pages are built in settingDataView, which initMainView must already have found,
        // so doLoadView has to run before this. The pages shown in this document add themselves to
        // the container when they are constructed.
        dataClearView = new DataClearView(application, inflater, settingDataView);
        dataUpdateView = new DataUpdateView(application, inflater, settingDataView);
        supportView = new SupportView(context, inflater, this, settingDataView);
        // 设置密码的view初始化
        setGuestPassword = new SetGuestPassword(application, inflater, settingDataView);
        seatBook = new SeatBook(application, inflater, settingDataView);
        txtSizeBook = new TxtSizeBook(application, inflater, settingDataView);
        // SeatBook is handed this module, which implements ISeatSelect through selectSeat.
        seatBook.setContainerModule(this);
        // 默认显示部分
        this.containerView.addView(settingView);

        // Shows the width, then the height reduced by 40. For example, a 1280 by 800 screen shows
        // "1280X760".
        resolutionTxt.setText(new StringBuilder().append(DisplayMetricsUtil.getScreenWidth())
                .append("X").append(DisplayMetricsUtil.getScreenHeight() - 40).toString());
    }

    /**
     * @see AbstractViewModule#doLoadView()
     */
    @Override
    protected void doLoadView() {
        this.initMainView();
        // initButtonEvent attaches handlers to the buttons found by initMainView, so it must come
        // second.
        this.initButtonEvent();
    }

    /**
     * @see AbstractViewModule#doInitData()
     */
    @Override
    protected void doInitData() {
    }

    /**
     * @see AbstractViewModule#doRefreshViewWithData()
     */
    @Override
    protected void doRefreshViewWithData() {
        // switchCheckType, called from here, uses params and setGuestPassword, so doInitView must
        // have run before this.
        this.initSimpleData();
    }

    /**
     * 初始化按钮的事件
     */
    private void initButtonEvent() {
        // 进入入口设置界面
        setDefaultSeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons that open a sub-page all go through setBtnOnClickListener with their
                // page index. The waiter and customer buttons, the switch, the return button and
                // the delete-seat button act directly.
                setBtnOnClickListener(v, SET_DEFAULT_SEAT);
            }
        });
        // 更新点菜数据
        updateDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnOnClickListener((Button)v, UPDATE_DATA);
            }
        });
        // 清除选中的点菜缓存数据
        emptyDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnOnClickListener(v, CLEAR_DATA_INDEX);
            }
        });
        sendPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnOnClickListener(v, SYNC_PASSWORD_INDEX);
            }
        });
        waiterCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiter and customer buttons form a two-way toggle. Each click applies and
                // saves the type even if it is already selected.
                switchCheckType(WAITER_CHECK);
            }
        });
        customerCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCheckType(CUSTOMER_CHECK);
            }
        });
        enterSettingNeedCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button)v;
                // SwitchUtil flips the button's state first, and the new value then decides
                // whether entering settings needs a check. A value equal to neither Base.FALSE nor
                // Base.TRUE leaves the application flag as it was but is still saved.
                SwitchUtil.switchOnClick(btn);
                if (Base.FALSE.equals(SwitchUtil.getSwitchValue(btn))) {
                    application.setIsEnterSettingNeedCheck(false);
                } else if (Base.TRUE.equals(SwitchUtil.getSwitchValue(btn))
                        ) {
                    application.setIsEnterSettingNeedCheck(true);
                }
                ShareUtils.updateValue(perferences, "enterSettingNeedCheckTag",
                        String.valueOf(SwitchUtil.getSwitchValue(btn)));
            }
        });
        // 查看帮助文档
        supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnOnClickListener(v, SUPPORT_INDEX);
            }
        });
        // 修改字体大小
        setTxtSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnOnClickListener(v, SET_TXTSIZE_INDEX);
            }
        });
        setDefaultSeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnOnClickListener(v, SET_DEFAULT_SEAT);
            }
        });
        returnToLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the login module to hide this screen; nothing is saved here.
                loginModule.hideSettingView();
            }
        });
        deleteSeatNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectSeat();
            }
        });
    }

    /**
     * 切换发送点菜时是否需要客户确认的
     *
     * @param type
     */
    protected void switchCheckType(Short type) {
        // Waiter check gives the waiter button the down background with white text and collapses
        // the guest password row. Customer check does the reverse and opens the row. Any other
        // value changes no buttons but is still stored below.
        if (WAITER_CHECK == type) {
            waiterCheckBtn.setBackgroundResource(R.drawable.btn_tabbar_lft_down);
            waiterCheckBtn.setTextColor(Color.WHITE);
            customerCheckBtn.setBackgroundResource(R.drawable.btn_tabbar_rgt_up);
            customerCheckBtn.setTextColor(Color.BLACK);
            hideSendPwd();
        } else if (CUSTOMER_CHECK == type) {
            waiterCheckBtn.setBackgroundResource(R.drawable.btn_tabbar_lft_up);
            waiterCheckBtn.setTextColor(Color.BLACK);
            customerCheckBtn.setBackgroundResource(R.drawable.btn_tabbar_rgt_down);
            customerCheckBtn.setTextColor(Color.WHITE);
            showSendPwd();
        }
        // The type is pushed to the application and saved as decimal text under
        // "sendOrderCheckType". For example, CUSTOMER_CHECK is stored as "1", which initSimpleData
        // parses back.
        application.setSendOrderCheckType(String.valueOf(type));
        ShareUtils.updateValue(perferences, "sendOrderCheckType", String.valueOf(type));
    }

    // 发送密码时，展示发送密码框
    private void showSendPwd() {
        // 45 dp is converted to pixels for the screen density, and the same params object is
        // applied again so the container takes the new height.
        this.params.height = DisplayMetricsUtil.dip2px(45f);
        this.setSendPasswordContainer.setLayoutParams(params);
    }

    // 不需要发送密码时，隐藏发送密码框
    private void hideSendPwd() {
        this.params.height = 0;
        this.setSendPasswordContainer.setLayoutParams(params);
        // Besides collapsing the row, this hides the guest password page, so a page opened in
        // customer mode does not stay visible after switching to waiter mode.
        this.setGuestPassword.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置当前被选中的button
     *
     * @param v
     * @param index
     */
    private void setBtnOnClickListener(View v, int index) {
        Button buton = (Button)v;
        // The previously highlighted button loses its background (resource 0 removes it) before
        // the clicked one takes the selected colour. currentBtn is null only before the first
        // click.
        if (this.currentBtn != null) {
            this.currentBtn.setBackgroundResource(0);
        }
        this.currentBtn = buton;
        this.currentBtn.setBackgroundResource(R.color.form_selected);
        setCurrentView(index);
    }

    /**
     * 展示对应的界面
     *
     * @param index
     */
    public void setCurrentView(int index) {
        try {
            // All six pages are hidden first, so at most one ends up visible. An index that
            // matches none of them leaves every page hidden.
            this.dataUpdateView.setVisibility(View.INVISIBLE);
            this.dataClearView.setVisibility(View.INVISIBLE);
            this.supportView.setVisibility(View.INVISIBLE);
            this.seatBook.setVisibility(View.INVISIBLE);
            this.setGuestPassword.setVisibility(View.INVISIBLE);
            this.txtSizeBook.setVisibility(View.INVISIBLE);
            if (index == CLEAR_DATA_INDEX) {
                dataClearView.setVisibility(View.VISIBLE);
            } else if (index == UPDATE_DATA) {
                dataUpdateView.setVisibility(View.VISIBLE);
            } else if (index == SUPPORT_INDEX) {
                supportView.setVisibility(View.VISIBLE);
            } else if (index == SET_DEFAULT_SEAT) {
                seatBook.setVisibility(View.VISIBLE);
            } else if (index == SYNC_PASSWORD_INDEX) {
                setGuestPassword.setVisibility(View.VISIBLE);
                // The password page reloads the saved value each time it is shown, dropping any
                // unconfirmed typing. The text size page below is likewise refreshed each time it
                // opens.
                setGuestPassword.initDataView();
            } else if (index == SET_TXTSIZE_INDEX) {
                txtSizeBook.setVisibility(View.VISIBLE);
                txtSizeBook.refreshViewWithData();
            }
        } catch (Throwable t) {
            // Any Throwable from the sub-pages is caught here and reported only as a generic
            // unknown-error tip, so the menu stays usable.
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
                    context.getString(R.string.unknown_exception));
        }
    }

    // 初始化文件中保存的数据
    private void initSimpleData() {
        // Short.parseShort throws NumberFormatException if the stored text is not a number. The
        // default comes from Constants.WAITER_CHECK_TYPE, and switchCheckType also writes the
        // parsed value straight back to the preferences.
        String type = ShareUtils.getValue(perferences, "sendOrderCheckType", Constants.WAITER_CHECK_TYPE);
        switchCheckType(Short.parseShort(type));

        // 进入设置界面前是否需要校验
        String enterSettingNeedCheckTag = ShareUtils.getValue(perferences,
                "enterSettingNeedCheckTag", "1");
        // The saved tag defaults to "1" when it was never stored, and the parsed short sets the
        // switch state.
        SwitchUtil.setSwitchValue(this.enterSettingNeedCheckBtn,
                Short.parseShort(enterSettingNeedCheckTag));

        String seatName = ShareUtils.getValue(perferences, "seatName", StringUtils.EMPTY);
        this.seatNameTxt.setText(seatName);
        // The delete button is only made visible here and never hidden, so with a blank name it
        // keeps whatever visibility it already had.
        if(StringUtils.isNotBlank(seatName)){
            deleteSeatNameBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取设置的主layout的view
     */
    public View getSettingView() {
        return this.settingView;
    }

    @Override
    public void doVisibility(int visibility) {
        this.settingView.setVisibility(visibility);
    }

    /**
     * Null until initMainView assigns it.
     */
    private SharedPreferences perferences;

    @Override
    public void selectSeat(SeatItem seatItem) {
        // A null item is ignored. Otherwise the seat's name, id and area id are saved, and its
        // getAdviseNum value is stored as text under the key "1", so 4 becomes "4".
        if (seatItem != null) {
            deleteSeatNameBtn.setVisibility(View.VISIBLE);
            this.seatNameTxt.setText(seatItem.getSeat().getName());
            ShareUtils.updateValue(perferences, "seatName", seatItem.getSeat().getName());
            ShareUtils.updateValue(perferences, "seatId", seatItem.getSeat().getId());
            ShareUtils.updateValue(perferences, "areaId", seatItem.getSeat().getAreaId());
            ShareUtils.updateValue(perferences,
                    "1", String.valueOf(seatItem.getSeat()
                            .getAdviseNum()));
        }
    }

    private void unSelectSeat(){
        this.seatNameTxt.setText(StringUtils.EMPTY);
        deleteSeatNameBtn.setVisibility(View.INVISIBLE);
        // Resets each key that selectSeat writes: empty strings for the name, id and area, and "0"
        // under the key "1".
        ShareUtils.updateValue(perferences, "seatName", StringUtils.EMPTY);
        ShareUtils.updateValue(perferences, "seatId", StringUtils.EMPTY);
        ShareUtils.updateValue(perferences, "areaId", StringUtils.EMPTY);
        ShareUtils.updateValue(perferences,
                "1", "0");
    }

    /**
     * show and hide toggle the whole screen; doVisibility does the same with a visibility value
     * supplied by the caller.
     */
    public void show(){
        this.settingView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        this.settingView.setVisibility(View.INVISIBLE);
    }
}
