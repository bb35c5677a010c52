/*
 * Builds the dish-menu screen and manages the panels that slide over it. The constructor fetches
 * the services from the platform's bean factory and then runs init, which has to run its steps in
 * order: find the views in one inflated layout, build the sub-panels and their data, then attach
 * the click listeners. The order bill panel and the centre menu move horizontally in opposite
 * directions by the same distance. Each operation drawer is opened and closed together with its
 * own hide button. Sub-panels receive this module in their constructors and reach each other
 * through its getters, so it acts as the shared hub for the screen.
 */
package com.elnolin.eatery.deskbook.menu;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewModule;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.orderoper.OrderOperModule;
import com.elnolin.eatery.deskbook.popup.AddSuitChildOper;
import com.elnolin.eatery.deskbook.popup.AddSuitInstanceOper;
import com.elnolin.eatery.deskbook.popup.ChangeSuitChildOper;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.internal.IConfigService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MenuModule implements IViewComponent, IViewModule {

    /**
     * Pixel distance computed once, at class load, from 403 dip. While hidden, the order bill is
     * drawn this far to the left; while it is shown, the centre menu is drawn this far to the
     * right.
     */
    private static int TRANSLATE_DISTANCE = DisplayMetricsUtil.dip2px(403f);

    private Platform platform;

    /**
     * The current activity is cast here, so the constructor throws ClassCastException if that
     * activity is not a MainActivity.
     */
    private MainActivity context;

    private LayoutInflater inflater;

    private FrameLayout centerMainView;

    private FrameLayout orderBillView;

    private FrameLayout instanceOperView;

    private FrameLayout instanceExtraOperView;

    private FrameLayout menuCateView;

    private SlidingDrawer slidingDrawer;

    private SlidingDrawer instanceOperDrawer;

    private TextView instanceNumTxt;

    private ScrollView parentKindMenuScrollView;

    private ScrollView subKindMenuScrollView;

    private LinearLayout parentKindMenuContainer;

    private LinearLayout subKindMenuContainer;

    private MenuBook menuBook;

    private Button showOrderbillBtn;

    private Button hideOrderbillBtn;

    private Button showMenuCateBtn;

    private Button hideMenuCateBtn;

    private Button coverOrderBill;

    private Button hideInstanceOperBtn;

    private Button hideInstanceExtraOperBtn;

    private FrameLayout orderBillContainer;

    private InstanceOper instanceOper;

    private FrameLayout globalContainerView;

    private DeskBookApplication application;

    private OrderOperModule orderOperModule;

    private FrameLayout showOrderbillBtnContainer;

    private ICacheService cacheService;

    private IConfigService configService;

    private IBaseService baseService;

    private View bookView;

    private OrderBill orderBill;

    private AddSuitInstanceOper addSuitInstanceOper;

    private InstanceExtraOper instanceExtraOper;

    private FrameLayout suitInstanceOperView;

    private FrameLayout suitAddChildOperView;

    private AddSuitChildOper addSuitChildOper;

    private FrameLayout suitChangeChildOperView;

    private ChangeSuitChildOper changeSuitChildOper;

    private SlidingDrawer suitInstanceOperDrawer;

    private SlidingDrawer suitAddChildOperDrawer;

    private SlidingDrawer suitChangeChildOperDrawer;

    private Button hideSuitInstanceOperBtn;

    private Button hideAddSuitChildOperBtn;

    private Button hideChangeSuitChildOperBtn;

    private FrameLayout searchOperView;

    private Button hideSearchOperBtn;

    private Button searchBtn;

    private SlidingDrawer instanceExtraOperDrawer;

    private SlidingDrawer searchOperDrawer;

    private IOrderService orderService;

    private MenuSearchOper menuSearchOper;

    /**
     * The services must be fetched before init, because setBgImg reads configService and
     * baseService and initDataView reads orderService.
     */
    public MenuModule(DeskBookApplication application, LayoutInflater inflater) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = (MainActivity) platform.getCurrentActivity();
        this.inflater = inflater;
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.configService = platform.getBeanFactory().getBean(IConfigService.class);
        this.orderService = platform.getBeanFactory().getBean(IOrderService.class);
        this.baseService = platform.getBeanFactory().getBean(IBaseService.class);
        init();
    }

    /**
     * initDataView needs the containers that initMainView finds, and initButtonEvent needs the
     * buttons. Reordering these calls leads to null references.
     */
    public void init() {
        initMainView();
        initDataView();
        initButtonEvent();
    }

    @Override
    public void initMainView() {
        // 加载菜品界面
        bookView = (FrameLayout) inflater.inflate(R.layout.menu_module_view, null);

        // This view is looked up in the activity rather than in bookView, so the activity must
        // already have a global_container_view in its content.
        globalContainerView = (FrameLayout) context.findViewById(R.id.global_container_view);

        // 加载点菜操作面板
        orderBillView = (FrameLayout) bookView.findViewById(R.id.order_bill_view);

        // 中间菜单模块
        centerMainView = (FrameLayout) bookView.findViewById(R.id.center_main_view);

        // 菜品点单操作视图
        instanceOperView = (FrameLayout) bookView.findViewById(R.id.instance_oper_view);

        // 搜索视图
        searchOperView = (FrameLayout) bookView.findViewById(R.id.search_oper_view);

        // 菜品时价，份数等操作视图
        instanceExtraOperView = (FrameLayout) bookView.findViewById(R.id.instance_extra_oper_view);

        showOrderbillBtnContainer = (FrameLayout) bookView.findViewById(R.id.show_orderbill_btn_container);

        orderBillContainer = (FrameLayout) bookView.findViewById(R.id.order_bill_container);

        parentKindMenuScrollView = (ScrollView) bookView.findViewById(R.id.parent_scroll_view);
        subKindMenuScrollView = (ScrollView) bookView.findViewById(R.id.sub_scroll_view);

        showMenuCateBtn = (Button) bookView.findViewById(R.id.btn_show_menu_cate);
        menuCateView = (FrameLayout) bookView.findViewById(R.id.menu_cate_view);
        slidingDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_menu_cate);
        // 菜品点单及时价，份数等操作
        instanceOperDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_instance_oper);
        instanceExtraOperDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_instance_extra_oper);
        // 搜索操作
        searchOperDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_search_oper);


        parentKindMenuContainer = (LinearLayout) bookView.findViewById(R.id.parent_kind_menu);
        subKindMenuContainer = (LinearLayout) bookView.findViewById(R.id.sub_kind_menu);

        hideOrderbillBtn = (Button) bookView.findViewById(R.id.btn_hide_orderbill);
        hideMenuCateBtn = (Button) bookView.findViewById(R.id.btn_hide_menu_cate);
        showOrderbillBtn = (Button) bookView.findViewById(R.id.btn_show_orderbill);

        coverOrderBill = (Button) bookView.findViewById(R.id.cover_order_bill);


        hideInstanceOperBtn = (Button) bookView.findViewById(R.id.btn_hide_instance_oper);
        hideInstanceExtraOperBtn = (Button) bookView.findViewById(R.id.btn_hide_instance_extra_oper);
        hideSearchOperBtn = (Button) bookView.findViewById(R.id.btn_hide_search_oper);

        searchBtn = (Button) bookView.findViewById(R.id.btn_search);


        instanceNumTxt = (TextView) bookView.findViewById(R.id.txt_instance_num);

        // centerMainView is assigned above, and it must be, because setBgImg draws onto it.
        setBgImg();

        initSuitView();

    }

    /**
     * The config value EMENU_BG holds an attachment id. If there is no id or no matching
     * attachment, the method returns early and the layout's own background stays. Otherwise the
     * file at the platform file root plus "/" plus the attachment's relative path is decoded as
     * the centre view's background. A missing file or an I/O error is printed and ignored.
     */
    private void setBgImg() {
        String atId = configService.getConfigByCode("EMENU_BG", null);
        if (atId == null) {
            return;
        }
        Attachment attachment = baseService.get(Attachment.class, atId);
        if (attachment == null) {
            return;
        }
        try {
            String filePath = platform.getFileRoot() + "/" + attachment.getPath();
            InputStream is = new FileInputStream(filePath);
            try {
                centerMainView.setBackgroundDrawable(
                        new BitmapDrawable(is));
            } finally {
                // Closing in finally releases the stream even when building the drawable throws.
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The suit-dish panels, drawers and hide buttons are looked up separately, but still from the
     * same inflated bookView.
     */
    private void initSuitView() {
        // 套菜相关视图
        suitInstanceOperView = (FrameLayout) bookView.findViewById(R.id.suit_instance_oper_view);
        suitAddChildOperView = (FrameLayout) bookView.findViewById(R.id.suit_add_child_oper_view);
        suitChangeChildOperView = (FrameLayout) bookView.findViewById(R.id.suit_change_child_oper_view);

        suitInstanceOperDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_suit_instance_oper);
        suitAddChildOperDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_suit_add_child_oper);
        suitChangeChildOperDrawer = (SlidingDrawer) bookView.findViewById(R.id.drawer_suit_change_child_oper);

        hideSuitInstanceOperBtn = (Button) bookView.findViewById(R.id.btn_hide_suit_instance_oper);
        hideAddSuitChildOperBtn = (Button) bookView.findViewById(R.id.btn_hide_add_suit_child_oper);
        hideChangeSuitChildOperBtn = (Button) bookView.findViewById(R.id.btn_hide_change_suit_child_oper);
    }

    private void initDataView() {
        // 强制把下单面板视图向左移动。
        TranslateAnimation anim = new TranslateAnimation(0.0f, -TRANSLATE_DISTANCE, 0.0f, 0.0f);
        anim.setInterpolator(new LinearInterpolator());
        // A 1 ms animation with fillAfter shifts the bill out of sight almost at once and keeps it
        // drawn there. A view animation moves only the drawing, not the layout position.
        anim.setDuration(1);
        anim.setFillAfter(true);
        orderBillView.startAnimation(anim);

        // The bill starts hidden, so both "show" entry points start visible.
        showOrderbillBtnContainer.setVisibility(View.VISIBLE);
        showMenuCateBtn.setVisibility(View.VISIBLE);

        // 添加菜品浏览界面到全局容器。
        globalContainerView.addView(bookView);

        // 初始化下单面板
        orderBill = new OrderBill(this.application, this.inflater, orderBillContainer, this);
        orderBill.setVisibility(View.VISIBLE);

        // 初始化下单面板数据
        List<Order> orders = orderService.getNormalOrders();
        // If no normal order exists (null or empty list), a new order is created. Otherwise only
        // the first order in the list is loaded into the bill.
        if (orders == null || orders.isEmpty()) {
            orderBill.createOrder();
        } else {
            orderBill.initOrderData(orders.get(0));
        }

        // 初始化菜品浏览数据
        menuBook = new MenuBook(this.application, this.inflater, centerMainView, this);
        menuBook.setVisibility(View.VISIBLE);

        // 初始化菜品附加属性点单数据
        instanceExtraOper = new InstanceExtraOper(this.application, this.inflater, instanceExtraOperView, this);
        instanceExtraOper.setVisibility(View.VISIBLE);

        // 初始化菜品普通个数点单数据
        instanceOper = new InstanceOper(this.application, this.inflater, instanceOperView, this);
        instanceOper.setVisibility(View.VISIBLE);

        // InstanceOper and InstanceExtraOper hold references to each other, so both have to be
        // constructed before these setters link them.
        instanceOper.setOrderBill(orderBill);
        instanceOper.setInstanceExtraOper(instanceExtraOper);
        instanceExtraOper.setInstanceOper(instanceOper);

        // 套菜浏览界面
        addSuitInstanceOper = new AddSuitInstanceOper(application, inflater, suitInstanceOperView, this);
        addSuitInstanceOper.setInstanceExtraOper(instanceExtraOper);
        instanceExtraOper.setSuitInstanceOper(addSuitInstanceOper);
        addSuitInstanceOper.setVisibility(View.VISIBLE);

        // 套菜中子菜加菜界面
        addSuitChildOper = new AddSuitChildOper(application, inflater, suitAddChildOperView, this);

        // 套菜中子菜变换界面
        changeSuitChildOper = new ChangeSuitChildOper(application, inflater, suitChangeChildOperView, this);

        // 点单操作界面
        orderOperModule = new OrderOperModule(this.application, this.context, this.inflater, this, this.globalContainerView);
        orderOperModule.setOrderBill(this.orderBill);
        orderBill.setOrderOperModule(orderOperModule);

        menuSearchOper = new MenuSearchOper(this.application, this.inflater, this.searchOperView, this);
        menuSearchOper.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the whole menu screen. The sub-panels keep their own visibility.
     */
    public void setVisibility(int visibility) {
        bookView.setVisibility(visibility);
    }

    private void initButtonEvent() {
        showOrderbillBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                orderBillSlideIn();
            }
        });

        hideOrderbillBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                orderBillSlideOut();

            }
        });

        showMenuCateBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // The drawer is toggled here and toggled again in menuCateSlideOut. The drawer
                // therefore has to start closed for this button to open it.
                slidingDrawer.animateToggle();
                menuCateSlideIn();
            }
        });

        hideMenuCateBtn.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                menuCateSlideOut();
            }
        });

        hideInstanceOperBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                instanceOperViewSlideOut();
            }
        });

        hideSuitInstanceOperBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other hide buttons, this one does not close its drawer directly. It
                // leaves the cancel handling to the suit-instance panel.
                addSuitInstanceOper.finishCancelInstance();
            }
        });

        hideAddSuitChildOperBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSuitChildOperViewSlideOut();
            }
        });

        hideChangeSuitChildOperBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSuitChildOperViewSlideOut();
            }
        });


        hideInstanceExtraOperBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                instanceExtraOperViewSlideOut();
            }
        });

        hideSearchOperBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOperViewSlideOut();
            }
        });

        searchBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search drawer is the only operation drawer that a button in this class
                // opens. The others are opened through the public slide-in methods.
                searchOperViewSlideIn();
            }
        });

    }

    /**
     * Over 150 ms, the bill moves from -D to 0 while the centre moves from 0 to +D, and fillAfter
     * holds both end positions. For example, with D = 600 px the bill ends at 0 and the centre
     * ends drawn at 600. The buttons are only swapped once the listener sees the animation end.
     */
    public void orderBillSlideIn() {
        TranslateAnimation anim = new TranslateAnimation(-TRANSLATE_DISTANCE, 0.0f, 0.0f, 0.0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(150);
        anim.setFillAfter(true);

        anim.setAnimationListener(new orderBillSlideInAnimationListener());

        orderBillView.startAnimation(anim);

        TranslateAnimation centerAnim = new TranslateAnimation(0.0f, TRANSLATE_DISTANCE, 0.0f, 0.0f);
        centerAnim.setInterpolator(new LinearInterpolator());
        centerAnim.setDuration(150);
        centerAnim.setFillAfter(true);

        centerMainView.startAnimation(centerAnim);
    }

    /**
     * This mirrors orderBillSlideIn: the bill returns to -D and the centre returns from +D to 0.
     * The end listener then hides the bill container and restores the show buttons.
     */
    public void orderBillSlideOut() {
        TranslateAnimation anim = new TranslateAnimation(0.0f, -TRANSLATE_DISTANCE, 0.0f, 0.0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(150);
        anim.setFillAfter(true);

        anim.setAnimationListener(new orderBillSlideOutAnimationListener());

        orderBillView.startAnimation(anim);

        TranslateAnimation centerAnim = new TranslateAnimation(TRANSLATE_DISTANCE, 0.0f, 0.0f, 0.0f);
        centerAnim.setInterpolator(new LinearInterpolator());
        centerAnim.setDuration(150);
        centerAnim.setFillAfter(true);

        centerMainView.startAnimation(centerAnim);
    }

    public void menuCateSlideIn() {
        // The 196 offset is raw pixels, unlike TRANSLATE_DISTANCE, which is converted from dip.
        TranslateAnimation centerAnim = new TranslateAnimation(0.0f, -196.0f, 0.0f, 0.0f);
        centerAnim.setInterpolator(new LinearInterpolator());
        centerAnim.setDuration(150);
        centerAnim.setFillAfter(true);

        centerMainView.startAnimation(centerAnim);

        // The centre is made invisible straight after its animation starts. The show buttons and
        // the instance panel are hidden too, so only the category drawer and its hide button stay
        // usable.
        centerMainView.setVisibility(View.INVISIBLE);

        showMenuCateBtn.setVisibility(View.INVISIBLE);
        showOrderbillBtnContainer.setVisibility(View.INVISIBLE);

        hideMenuCateBtn.setVisibility(View.VISIBLE);

        instanceOper.setVisibility(View.INVISIBLE);
    }

    /**
     * This method closes the drawer by toggling it a second time, then brings the centre back over
     * 60 ms and restores the show buttons. It does not make instanceOper visible again.
     */
    public void menuCateSlideOut() {
        slidingDrawer.animateToggle();

        TranslateAnimation centerAnim = new TranslateAnimation(-196.0f, 0.0f, 0.0f, 0.0f);
        centerAnim.setInterpolator(new LinearInterpolator());
        centerAnim.setDuration(60);
        centerAnim.setFillAfter(true);

        centerMainView.startAnimation(centerAnim);

        centerMainView.setVisibility(View.VISIBLE);

        showMenuCateBtn.setVisibility(View.VISIBLE);
        showOrderbillBtnContainer.setVisibility(View.VISIBLE);

        hideMenuCateBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Each slide-in opens its drawer and raises it above its siblings. The hide button must be
     * raised too, or the drawer, raised first, would draw over it.
     */
    public void instanceOperViewSlideIn() {
        instanceOperDrawer.open();
        instanceOperDrawer.bringToFront();
        hideInstanceOperBtn.setVisibility(View.VISIBLE);
        hideInstanceOperBtn.bringToFront();
    }

    /**
     * Closing a drawer also hides its button, so the button shows only while its drawer is open.
     */
    public void instanceOperViewSlideOut() {
        instanceOperDrawer.close();
        hideInstanceOperBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * This follows the same open-and-raise pattern for the suit-instance drawer. No listener in
     * this class calls it.
     */
    public void suitInstanceOperViewSlideIn() {
        suitInstanceOperDrawer.open();
        suitInstanceOperDrawer.bringToFront();
        hideSuitInstanceOperBtn.bringToFront();
        hideSuitInstanceOperBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the suit-instance drawer and hides its button. The hide button does not call this
     * directly; it goes through finishCancelInstance.
     */
    public void suitInstanceOperViewSlideOut() {
        suitInstanceOperDrawer.close();
        hideSuitInstanceOperBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The same pattern, applied to the drawer for adding a child dish to a suit.
     */
    public void addSuitChildOperViewSlideIn() {
        suitAddChildOperDrawer.open();
        suitAddChildOperDrawer.bringToFront();
        hideAddSuitChildOperBtn.bringToFront();
        hideAddSuitChildOperBtn.setVisibility(View.VISIBLE);
    }

    public void addSuitChildOperViewSlideOut() {
        suitAddChildOperDrawer.close();
        hideAddSuitChildOperBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The same pattern, applied to the drawer for changing a child dish. Here the button is shown
     * before it is raised, which makes no difference to the final order.
     */
    public void changeSuitChildOperViewSlideIn() {
        suitChangeChildOperDrawer.open();
        suitChangeChildOperDrawer.bringToFront();
        hideChangeSuitChildOperBtn.setVisibility(View.VISIBLE);
        hideChangeSuitChildOperBtn.bringToFront();
    }

    public void changeSuitChildOperViewSlideOut() {
        suitChangeChildOperDrawer.close();
        hideChangeSuitChildOperBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The same pattern, applied to the drawer for the extra options such as current price and
     * portions.
     */
    public void instanceExtraOperViewSlideIn() {
        instanceExtraOperDrawer.open();
        instanceExtraOperDrawer.bringToFront();
        hideInstanceExtraOperBtn.bringToFront();
        hideInstanceExtraOperBtn.setVisibility(View.VISIBLE);
    }

    public void instanceExtraOperViewSlideOut() {
        instanceExtraOperDrawer.close();
        hideInstanceExtraOperBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Opened by searchBtn and closed by hideSearchOperBtn.
     */
    public void searchOperViewSlideIn() {
        searchOperDrawer.open();
        searchOperDrawer.bringToFront();
        hideSearchOperBtn.bringToFront();
        hideSearchOperBtn.setVisibility(View.VISIBLE);
    }

    public void searchOperViewSlideOut() {
        searchOperDrawer.close();
        hideSearchOperBtn.setVisibility(View.INVISIBLE);
    }

    public MenuBook getMenuBook() {
        return menuBook;
    }

    /**
     * Delegates to MenuBook. menuBook is set during construction, so this returns whatever
     * MenuBook holds.
     */
    public MenuBookFlipper getMenuBookFlipper() {
        return menuBook.getMenuBookFlipper();
    }

    /**
     * Runs when the 150 ms slide-in ends. It swaps the controls: the show buttons are hidden, and
     * the hide button and the bill's content container are shown.
     */
    private class orderBillSlideInAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            showOrderbillBtnContainer.setVisibility(View.INVISIBLE);

            hideOrderbillBtn.setVisibility(View.VISIBLE);

            orderBillContainer.setVisibility(View.VISIBLE);

            showMenuCateBtn.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Runs when the slide-out ends. It restores the show buttons and hides the bill content. It
     * also hides coverOrderBill, which this class never makes visible itself.
     */
    private class orderBillSlideOutAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            showOrderbillBtnContainer.setVisibility(View.VISIBLE);
            showMenuCateBtn.setVisibility(View.VISIBLE);

            hideOrderbillBtn.setVisibility(View.INVISIBLE);

            orderBillContainer.setVisibility(View.INVISIBLE);

            coverOrderBill.setVisibility(View.INVISIBLE);
        }
    }

    public InstanceOper getInstanceOper() {
        return instanceOper;
    }

    public ScrollView getParentKindMenuScrollView() {
        return parentKindMenuScrollView;
    }

    /**
     * The kind-menu setters replace only the stored reference. They do not move or add any view in
     * the layout.
     */
    public void setParentKindMenuScrollView(ScrollView parentKindMenuScrollView) {
        this.parentKindMenuScrollView = parentKindMenuScrollView;
    }

    public ScrollView getSubKindMenuScrollView() {
        return subKindMenuScrollView;
    }

    public void setSubKindMenuScrollView(ScrollView subKindMenuScrollView) {
        this.subKindMenuScrollView = subKindMenuScrollView;
    }

    public LinearLayout getParentKindMenuContainer() {
        return parentKindMenuContainer;
    }

    public void setParentKindMenuContainer(LinearLayout parentKindMenuContainer) {
        this.parentKindMenuContainer = parentKindMenuContainer;
    }

    public LinearLayout getSubKindMenuContainer() {
        return subKindMenuContainer;
    }

    public void setSubKindMenuContainer(LinearLayout subKindMenuContainer) {
        this.subKindMenuContainer = subKindMenuContainer;
    }


    /**
     * Sets the order-count badge. A count of 0 hides it, 1 to 9 uses the round background, and
     * anything else, including negatives, uses the pill background. For example, 7 shows round "7"
     * and 12 shows pill "12".
     */
    public void refreshOrderButtonDishNum(int orderNum) {
        if (orderNum == 0) {
            instanceNumTxt.setVisibility(View.INVISIBLE);
        } else if (orderNum > 0 && orderNum < 10) {
            instanceNumTxt.setVisibility(View.VISIBLE);
            instanceNumTxt.setBackgroundResource(R.drawable.icon_notice_rnd);
            instanceNumTxt.setText(String.valueOf(orderNum));
        } else {
            instanceNumTxt.setVisibility(View.VISIBLE);
            instanceNumTxt.setBackgroundResource(R.drawable.icon_notice_pill);
            instanceNumTxt.setText(String.valueOf(orderNum));
        }
    }

    /**
     * bookView and the order operation view share the global container, so the two are swapped
     * with opposite visibilities.
     */
    public void showOrderOperView() {
        bookView.setVisibility(View.INVISIBLE);
        orderOperModule.setVisibility(View.VISIBLE);
    }

    public void hideOrderOperView() {
        bookView.setVisibility(View.VISIBLE);
        orderOperModule.setVisibility(View.INVISIBLE);
    }

    /**
     * Delegates to the bill panel, which rereads its own seat name.
     */
    public void refreshOrderBillSeatName() {
        orderBill.refreshSeatName();
    }

    public AddSuitInstanceOper getAddSuitInstanceOper() {
        return addSuitInstanceOper;
    }

    public OrderBill getOrderBill() {
        return orderBill;
    }

    /**
     * Replaces only this module's reference. instanceOper and orderOperModule keep the bill they
     * were given in initDataView.
     */
    public void setOrderBill(OrderBill orderBill) {
        this.orderBill = orderBill;
    }

    public AddSuitChildOper getAddSuitChildOper() {
        return addSuitChildOper;
    }

    public ChangeSuitChildOper getChangeSuitChildOper() {
        return changeSuitChildOper;
    }
}
