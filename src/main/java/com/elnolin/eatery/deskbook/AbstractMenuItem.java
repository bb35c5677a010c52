/*
 * Base for one dish tile on a menu page. The constructor gathers shared services from the
 * application and platform and works out the usable page area. A subclass supplies mainView;
 * initMainView then finds the name, price and cover views and sends cover touches into a
 * GestureDetector, and initWithData fills the text from a Menu. A tap on the cover runs
 * itemSelect, which opens MenuModule's suit or single-dish operation panel and first creates an
 * order if none is current. A horizontal fling turns the menu-book page instead.
 */
package com.elnolin.eatery.deskbook;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.InstanceOper;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.util.BitMapUtil;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.embed.service.ICacheService;

import java.io.InputStream;

public abstract class AbstractMenuItem implements IViewItem, IViewComponent, IMenuItem, GestureDetector.OnGestureListener, View.OnTouchListener {

    protected DeskBookApplication application;

    protected Platform platform;

    protected LayoutInflater inflater;

    protected FrameLayout mainView;

    protected TextView nameTxt;

    protected TextView priceTxt;

    protected View coverView;

    protected GestureDetector mGestureDetector;

    protected Menu menu;

    protected MainActivity context;

    protected BitMapUtil bitMapUtil;

    protected ICacheService cacheService;

    protected MenuModule menuModule;

    // 菜品图片等可以显示的高度宽度
    private int availableWidth = 0;

    private int availableHeight = 0;

    public abstract void renderImg();

    public abstract void setImg(InputStream image);

    public abstract void setImg(int id);

    public abstract void setMainViewSize();


    public AbstractMenuItem(DeskBookApplication application, MainActivity context, LayoutInflater inflater,
                            MenuModule menuModule) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.menuModule = menuModule;
        // The detector calls back into this object's OnGestureListener methods below, so onFling
        // and onSingleTapUp decide what a gesture does.
        this.mGestureDetector = new GestureDetector(this);
        this.bitMapUtil = this.application.getBitMapUtil();
        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
        // Tiles share the screen minus fixed margins of 40 dp across and 70 dp down. For example,
        // at a density where 40 dp is 60 px, a 1280 px wide screen leaves 1220 px.
        availableWidth = DisplayMetricsUtil.getScreenWidth() - DisplayMetricsUtil.dip2px(40.0F);
        availableHeight = DisplayMetricsUtil.getScreenHeight() - DisplayMetricsUtil.dip2px(70.0F);
    }

    /**
     * 初始化基本视图空间和事件
     */
    public void initMainView() {
        nameTxt = (TextView) mainView.findViewById(R.id.txt_name);
        priceTxt = (TextView) mainView.findViewById(R.id.txt_price);
        coverView = mainView.findViewById(R.id.cover_view);
        // onDown returns false, so the view's own touch handling decides whether the rest of the
        // gesture arrives. Making the view long-clickable makes it claim the gesture, so the
        // detector sees the moves and the lift.
        coverView.setOnTouchListener(this);
        coverView.setLongClickable(true);
    }

    /**
     * 通过数据初始化，此方法获得数据为菜品数据
     *
     * @param menu
     */
    public void initWithData(Menu menu) {
        // menu must be non-null here, since getName is called on it; itemSelect only meets a null
        // menu when no data has been bound.
        this.menu = menu;
        nameTxt.setText(menu.getName());
        priceTxt.setText(String.valueOf(menu.getPrice()));

        // The tag holds the Menu itself, whereas the kind item tags its view with the item object.
        if (mainView != null) {
            mainView.setTag(menu);
        }
    }

    public void init() {
    }

    /**
     * 当前组件的选择初发事件
     */
    public void itemSelect() {
        // With no dish bound, the user gets the stop-selling notice instead of an operation panel.
        if (menu != null) {
            // Creating the order first makes getCurrentOrder non-null for the suit branch, which
            // reads its id.
            if (menuModule.getOrderBill().getCurrentOrder() == null) {
                menuModule.getOrderBill().createOrder();
            }
            // Dishes whose include flag equals Base.TRUE go to the suit panel; all others open the
            // single-dish panel in NEW_TYPE mode.
            if (Base.TRUE == menu.getIsInclude()) {
                menuModule.suitInstanceOperViewSlideIn();
                menuModule.getAddSuitInstanceOper().init(menu, menuModule.getOrderBill().getCurrentOrder().getId());
            } else {
                menuModule.instanceOperViewSlideIn();
                menuModule.getInstanceOper().setType(InstanceOper.NEW_TYPE);
                menuModule.getInstanceOper().initWithData(menu);
            }
        } else {
            InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.dish_stop_selling));
        }
    }

    // fond all event implements
    public boolean onTouch(View v, MotionEvent event) {
        // Any exception from the detector is printed and swallowed, and the event is reported as
        // not consumed, so the view's own handling still runs.
        boolean isConsumed = false;
        try {
            isConsumed = mGestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConsumed;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: a start x of 500 and an end x of 350 give 150 > 100, a leftward swipe, so the
        // next page shows. An end x of 650 gives -150 < -100, so the previous page shows. A move
        // of 80 either way changes nothing, but the fling is still reported as handled.
        if (e1.getX() - e2.getX() > Constants.FLING_MIN_DISTANCE) {
            menuModule.getMenuBookFlipper().showNextPage();
        } else if (e1.getX() - e2.getX() < -Constants.FLING_MIN_DISTANCE) {
            menuModule.getMenuBookFlipper().showPreviousPage();
        }
        return true;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        itemSelect();
        coverView.setBackgroundDrawable(null);
        return true;
    }

    //fond all event implements Finished

    /**
     * 可用性设置
     */
    public void setVisibility(int isVisibility) {
        mainView.setVisibility(isVisibility);
    }

    /**
     * 主视图返回
     */
    public FrameLayout getMainView() {
        return mainView;
    }

    /**
     * Each tile gets an equal cell of availableWidth / colInScreen by availableHeight /
     * rowInScreen, and integer division drops the remainders; for example, 1220 px over 4 columns
     * gives 305 px. A zero row or column count throws ArithmeticException. The GridLayout params
     * mean mainView is expected to sit in a GridLayout.
     */
    protected void calculateMainView(int rowInScreen, int colInScreen) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                new FrameLayout.LayoutParams(availableWidth / colInScreen, availableHeight / rowInScreen));
        mainView.setLayoutParams(layoutParams);
    }
}
