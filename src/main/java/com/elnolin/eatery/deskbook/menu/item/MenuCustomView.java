/*
 * Whole custom-layout menu page: a FrameLayout that shows the menu category's image, with one
 * MenuCustomItem added on top for each positioned dish. initWithData takes both the category and
 * the dish list from a PageInfo, builds and adds the items in list order, then loads the page
 * image; resetStatus blanks the image and cover. The page itself does not react to taps or flings,
 * because its gesture callbacks, itemSelect and setVisibility do nothing, so touch handling lives
 * in the child items.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IMenuItem;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.util.BitMapUtil;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;
import com.elnolin.embed.service.ICacheService;

import java.util.List;

/**
 * 自定义菜单显示
 *
 */
public class MenuCustomView implements IViewItem, IViewComponent, IMenuItem, GestureDetector.OnGestureListener, View.OnTouchListener {

    private DeskBookApplication application;

    private Platform platform;

    private MainActivity context;

    private LayoutInflater inflater;

    private FrameLayout mainView;

    private MenuModule menuModule;

    private MenuKindCustom menuKindCustom;

    private List<MenuCustom> menuCustoms;

    private View coverView;

    private ImageView menuImg;

    private ProgressBar progressBar;

    private GestureDetector mGestureDetector;

    private ICacheService cacheService;

    protected BitMapUtil bitMapUtil;

    public MenuCustomView(DeskBookApplication application, LayoutInflater inflater, MenuModule menuModule) {
        this.application = application;
        platform = this.application.getPlatform();
        context = (MainActivity) platform.getCurrentActivity();
        this.inflater = inflater;
        this.menuModule = menuModule;
        mGestureDetector = new GestureDetector(this);
        cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.bitMapUtil = application.getBitMapUtil();
        init();
    }

    @Override
    public void init() {
        initMainView();
    }

    @Override
    public void initMainView() {
        mainView = (FrameLayout)inflater.inflate(R.layout.menu_item_custom, null);
        menuImg = (ImageView)mainView.findViewById(R.id.img_menu);
        coverView = mainView.findViewById(R.id.cover_view);
        progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);
        // The cover listens for touches, but onTouch returns false without using the detector, so
        // events pass on unconsumed.
        coverView.setOnTouchListener(this);
        coverView.setLongClickable(true);
    }

    public void initWithData(PageInfo pageInfo) {
        this.menuCustoms = pageInfo.getMenuCustoms();
        this.menuKindCustom = pageInfo.getMenuKindCustom();
        // A null or empty list adds no items, but the page image is still set.
        if (menuCustoms != null && !menuCustoms.isEmpty()) {
            for (MenuCustom menuCustom : menuCustoms) {
                // Each item is created new and added after the layout's own children, and a
                // FrameLayout draws later children above earlier ones, so later dishes cover
                // earlier ones where they overlap.
                MenuCustomItem  menuCustomItem = new MenuCustomItem(application, inflater, menuModule);
                menuCustomItem.initWithData(menuCustom);
                mainView.addView(menuCustomItem.getMainView());
            }
        }
        setImg();
    }

    public void setImg() {
        if (menuKindCustom != null && menuKindCustom.getAttachmentId() != null) {
            String url = platform.getFileRoot() + "/" + cacheService.getAttachmentById(menuKindCustom.getAttachmentId()).getPath();
            // -1 is passed for both sizes for the full-page image, whereas dish items pass their
            // own width and height.
            bitMapUtil.loadBitmap(url,menuImg, progressBar, -1, -1);
        } else {
            // With no category image the bitmap is cleared, so no earlier picture remains.
            menuImg.setImageBitmap(null);
        }
    }

    public void setImg(int img) {
        // This sets a drawable resource as the background, separate from the bitmap that setImg()
        // sets.
        menuImg.setBackgroundResource(img);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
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
        return false;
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
        return false;
    }


    @Override
    public void itemSelect() {
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public FrameLayout getMainView() {
        return mainView;
    }

    public void setMainView(FrameLayout mainView) {
        // Replaces only the root view; the image, cover and progress fields still point into the
        // layout inflated earlier.
        this.mainView = mainView;
    }

    @Override
    public void resetStatus() {
        // Only the page image and the cover background are cleared here.
        menuImg.setImageBitmap(null);
        coverView.setBackgroundDrawable(null);
    }
}
