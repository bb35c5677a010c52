/*
 * One freely placed dish image on a custom menu page. initWithData looks up the dish by id in the
 * cache, sizes and positions the view from the MenuCustom pixel geometry, clips its height to the
 * usable screen, and starts loading the image at that size. Touches go through a GestureDetector:
 * a single tap opens the add-to-order panel for the dish, either the suit panel or the single-dish
 * panel, and a horizontal fling turns the menu book page. The view is tagged with the Menu so code
 * holding only the view can reach the dish.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.InstanceOper;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.util.BitMapUtil;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.embed.service.ICacheService;

public class MenuCustomItem implements IViewItem, IViewComponent, GestureDetector.OnGestureListener, View.OnTouchListener {

    private DeskBookApplication application;

    private Platform platform;

    private MainActivity context;

    private LayoutInflater inflater;

    private FrameLayout mainView;

    private ImageView menuImg;

    private MenuModule menuModule;

    private View coverView;

    private ProgressBar progressBar;

    private MenuCustom menuCustom;

    private Menu menu;

    private BitMapUtil bitMapUtil;

    private FrameLayout.LayoutParams params;

    private GestureDetector mGestureDetector;

    private ICacheService cacheService;

    /**
     * Instantiates a new menu custom item.
     *
     * @param application the application
     * @param inflater    the inflater
     * @param menuModule   the menu module
     */
    public MenuCustomItem(DeskBookApplication application, LayoutInflater inflater, MenuModule menuModule) {
        this.application = application;
        platform = this.application.getPlatform();
        context = (MainActivity) platform.getCurrentActivity();
        this.inflater = inflater;
        this.menuModule = menuModule;
        this.bitMapUtil = application.getBitMapUtil();
        // The detector reports back to this object, and onTouch feeds it every event the view
        // receives.
        mGestureDetector = new GestureDetector(this);
        cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        init();
    }

    @Override
    public void initMainView() {
        mainView = (FrameLayout) inflater.inflate(R.layout.menu_item_custom, null);
        menuImg = (ImageView) mainView.findViewById(R.id.img_menu);
        progressBar = (ProgressBar)mainView.findViewById(R.id.progress_bar);
        coverView = mainView.findViewById(R.id.cover_view);
    }

    /**
     * Inits the with data.
     *
     * @param menuCustom the menu custom
     */
    public void initWithData(MenuCustom menuCustom) {
        this.menuCustom = menuCustom;
        // menu stays null when the cache gives no dish for this id; itemSelect then shows the
        // stop-selling notice instead of opening an order panel.
        menu = cacheService.getMenuById(this.menuCustom.getMenuId());
        // Usable height is the screen height minus 40dp converted to pixels.
        int validHeight = DisplayMetricsUtil.getScreenHeight()-DisplayMetricsUtil.dip2px(40);
        int imgHeight = this.menuCustom.getImgHigh();

        // the image is cut off at the bottom of the usable screen area
        if(this.menuCustom.getImgHigh()+this.menuCustom.getImgPosY()< validHeight){
            params = new FrameLayout.LayoutParams(this.menuCustom.getImgLengh(), imgHeight);
        }else {
            // Worked example: on an 800px screen where 40dp is 60px, 740px are usable; an image
            // 300 high at y 500 would end at 800, so its height becomes 740 - 500 = 240.
            imgHeight = validHeight-this.menuCustom.getImgPosY();
            params = new FrameLayout.LayoutParams(this.menuCustom.getImgLengh(), imgHeight);
        }
        // Position comes only from the left and top margins inside the parent FrameLayout; right
        // and bottom stay 0.
        params.setMargins(this.menuCustom.getImgPosX(), this.menuCustom.getImgPosY(), 0, 0);
        mainView.setLayoutParams(params);
        mainView.setOnTouchListener(this);
        // Being long-clickable lets the view consume the down event itself, so the following move
        // and up events still reach onTouch even though onDown returns false.
        mainView.setLongClickable(true);
        mainView.setTag(menu);
        if (menuCustom != null && menuCustom.getAttachmentId() != null) {
            String url = platform.getFileRoot() + "/" + cacheService.getAttachmentById(menuCustom.getAttachmentId()).getPath();
            // The clipped height is passed instead of the stored one, so the loaded bitmap fits
            // the view.
            bitMapUtil.loadBitmap(url,menuImg, progressBar, this.menuCustom.getImgLengh(), imgHeight);
        }
    }

    @Override
    public void init() {
        initMainView();
    }

    @Override
    public void itemSelect() {
        if (menu != null) {
            // An order is created on demand, so both panels below always get a current order id.
            if(menuModule.getOrderBill().getCurrentOrder() == null) {
                menuModule.getOrderBill().createOrder();
            }
            // Dishes flagged as including others are treated as suits and open in the suit panel
            // with the current order id; all others open the single-dish panel in new-entry mode.
            if (Base.TRUE==menu.getIsInclude()) {
                menuModule.getAddSuitInstanceOper().init(menu, menuModule.getOrderBill().getCurrentOrder().getId());
                menuModule.suitInstanceOperViewSlideIn();
            } else {
                menuModule.getInstanceOper().setType(InstanceOper.NEW_TYPE);
                menuModule.getInstanceOper().initWithData(menu);
                menuModule.instanceOperViewSlideIn();
            }
        } else {
            InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.dish_stop_selling));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        mainView.setVisibility(visibility);
    }

    public FrameLayout getMainView() {
        return mainView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        // Any exception from gesture handling is printed and the event is reported as unconsumed.
        try {
            res = mGestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        itemSelect();
        // After selection the cover overlay is reset to the transparent colour.
        coverView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A horizontal move of more than FLING_MIN_DISTANCE px turns the page: leftward goes to the next page,
        // rightward to the previous. Smaller moves do nothing, but the fling is always consumed.
        if (e1.getX() - e2.getX() > Constants.FLING_MIN_DISTANCE) {
            menuModule.getMenuBookFlipper().showNextPage();
        } else if (e1.getX() - e2.getX() < -Constants.FLING_MIN_DISTANCE) {
            menuModule.getMenuBookFlipper().showPreviousPage();
        }
        return true;
    }
}
