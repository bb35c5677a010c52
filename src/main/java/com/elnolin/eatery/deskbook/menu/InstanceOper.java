/*
 * Drives the panel where a dish is added to an order bill, or where an existing order line (an
 * Instance) is edited, including lines inside a set meal. The constructor inflates the panel and
 * wires its buttons. A caller then loads data through an initWithData variant, picks a mode with
 * setType and slides the panel in through MenuModule. Plus and minus buttons move the counters,
 * and the finishSelect methods record spec, cooking method and taste choices. confirmInstance
 * copies everything onto the Instance and passes it to OrderBill, IInstanceService or the set-meal
 * child item, while pictures load from ICacheService on a worker thread.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISuitChildItem;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.util.BitMapUtil;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * One object is reused for every dish: each initWithData call overwrites menu, instance, counters
 * and selections, so state from the previous dish survives only where a loader leaves it
 * untouched.
 */
public class InstanceOper implements IViewItem, IViewComponent {
    //加菜操作类型
    public static Short NEW_TYPE = 0; // 新加菜
    public static Short INSTANCE_EDIT_TYPE = 1; // 编辑加菜
    public static Short SUIT_CHILD_EDIT_TYPE = 2; // 编辑套菜子项
    public static Short SUIT_SELECT_CHILD_EDIT_TYPE = 3; // 编辑套菜选择子项

    private Platform platform;
    private DeskBookApplication application;
    private Menu menu;
    private Instance instance;
    private OrderBill orderBill;
    private ISuitChildItem suitChildItem;
    /**
     * Current mode, set through setType; confirmInstance and resectView pick their branch by
     * comparing it with == against the constants above, and a null or unmatched value makes
     * confirm do nothing.
     */
    private Short type;
    private FrameLayout containerView;

    private FrameLayout mainView;
    private TextView menuNameTxt;
    private TextView priceTxt;
    private Button minusBuyAccountBtn;
    private Button plusBuyAccountBtn;
    private Button minusWeightBtn;
    private Button plusWeightBtn;
    private Button specBtn;
    private Button makeBtn;
    private Button memoBtn;
    private EditText buyAccountTxt;
    private TextView buyAccountTxt1;
    private EditText weightTxt;
    private TextView weightTxt1;
    private Button cancelBtn;
    private Button confirmBtn;
    private TextView specTxt;
    private TextView makeTxt;
    private TextView memoTxt;
    private FrameLayout weightContainer;
    private FrameLayout specContainer;
    private FrameLayout makeContainer;
    private FrameLayout memoContainer;
    private TextView buyAccountUnitTxt;
    private TextView buyAccountUnitTxt1;
    private TextView weightUnitTxt;
    private TextView weightUnitTxt1;
    private RelativeLayout numViewContainer;
    private LinearLayout numOperContainer;
    private RelativeLayout weightViewContainer;
    private LinearLayout weightOperContainer;
    private TextView unitLabelTxt;
    private TextView introductionTxt;
    private LinearLayout imageList;

    /**
     * Pictures of the current menu, replaced as a whole on the UI thread once the background load
     * finishes.
     */
    private List<MenuDetail> menuDetails = new ArrayList<>();
    /**
     * Fixed pool of MENU_DETAIL_IMG_NUM image views built once in initDetailImage and reused for
     * every menu; each view's tag is its slot index.
     */
    private List<ImageView> menuDetailImages = new ArrayList<>();

    /**
     * Must be set through setInstanceExtraOper before the spec, make or memo buttons are pressed,
     * since their handlers call it directly.
     */
    private InstanceExtraOper instanceExtraOper; // 规格、做法、备注选择
    private MenuModule menuModule;

    /**
     * Counter values behind the plus and minus buttons; they start at 1 and are reloaded from the
     * menu or instance by each initWithData call.
     */
    private double buyAccount = 1;
    private double weightAccount = 1;
    private int screenWidth;
    private int screenHeight;

    /**
     * These stay null until a choice is reported, and finishSetExtraInfo copies only non-null
     * ones, so an edited line keeps its stored spec and method unless a new one is picked.
     */
    private MakeVO selectedMakeVO; // 已选择的做法
    private SpecDetailVO selectedSpecDetailVO; // 已选择的规格
    private String selectedTaste; // 已选择的口味

    private FrameLayout globelContainer;

    private ImageViewFlipper imageViewFlipper;

    private File fileRoot;
    private MainActivity context;
    private LayoutInflater inflater;
    private ICacheService cacheService;
    private IInstanceService instanceService;

    /**
     * True when the menu has its own main picture, which then takes slot 0 and shifts each detail
     * picture one slot right.
     */
    private boolean hasMainImg;

    protected BitMapUtil bitMapUtil;

    public InstanceOper(DeskBookApplication application, final LayoutInflater inflater, FrameLayout containerView, MenuModule menuModule) {
        this.application = application;
        this.platform = application.getPlatform();
        // The current activity is cast to MainActivity, so this class can only be built while that
        // activity is the current one.
        this.context = (MainActivity) platform.getCurrentActivity();
        this.inflater = inflater;
        this.menuModule = menuModule;
        this.containerView = containerView;
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
        this.bitMapUtil = application.getBitMapUtil();
        // Runs in the constructor, so the view is inflated, attached to containerView and given
        // its listeners before any initWithData call.
        init();
    }

    public void initMainView() {
        globelContainer = (FrameLayout) context.findViewById(R.id.global_container_view);
        // Inflated with no parent and added to containerView below, so the root's layout params
        // come from that container.
        mainView = (FrameLayout) inflater.inflate(R.layout.instance_oper, null);
        menuNameTxt = (TextView) mainView.findViewById(R.id.txt_menu_name);
        priceTxt = (TextView) mainView.findViewById(R.id.txt_price);
        unitLabelTxt = (TextView) mainView.findViewById(R.id.txt_unit_label);
        buyAccountUnitTxt = (TextView) mainView.findViewById(R.id.txt_buy_account_unit);
        buyAccountUnitTxt1 = (TextView) mainView.findViewById(R.id.txt_buy_account_unit1);
        weightUnitTxt = (TextView) mainView.findViewById(R.id.txt_weight_unit);
        weightUnitTxt1 = (TextView) mainView.findViewById(R.id.txt_weight_unit1);
        buyAccountTxt = (EditText) mainView.findViewById(R.id.txt_buy_account);
        buyAccountTxt1 = (TextView) mainView.findViewById(R.id.txt_buy_account1);
        weightTxt = (EditText) mainView.findViewById(R.id.txt_weight);
        weightTxt1 = (TextView) mainView.findViewById(R.id.txt_weight1);
        numOperContainer = (LinearLayout) mainView.findViewById(R.id.container_buy_account_oper);
        numViewContainer = (RelativeLayout) mainView.findViewById(R.id.container_buy_account_view);
        weightContainer = (FrameLayout) mainView.findViewById(R.id.container_weight);
        weightOperContainer = (LinearLayout) mainView.findViewById(R.id.container_weight_oper);
        weightViewContainer = (RelativeLayout) mainView.findViewById(R.id.container_weight_view);
        imageList = (LinearLayout) mainView.findViewById(R.id.image_list);
        makeContainer = (FrameLayout) mainView.findViewById(R.id.btn_make_container);
        specContainer = (FrameLayout) mainView.findViewById(R.id.btn_spec_container);
        memoContainer = (FrameLayout) mainView.findViewById(R.id.btn_memo_container);
        specBtn = (Button) mainView.findViewById(R.id.btn_spec);
        makeBtn = (Button) mainView.findViewById(R.id.btn_make);
        memoBtn = (Button) mainView.findViewById(R.id.btn_memo);
        specTxt = (TextView) mainView.findViewById(R.id.txt_spec);
        makeTxt = (TextView) mainView.findViewById(R.id.txt_make);
        memoTxt = (TextView) mainView.findViewById(R.id.txt_memo);
        introductionTxt = (TextView) mainView.findViewById(R.id.txt_introduction);

        minusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_minus);
        plusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_plus);
        minusWeightBtn = (Button) mainView.findViewById(R.id.btn_weight_minus);
        plusWeightBtn = (Button) mainView.findViewById(R.id.btn_weight_plus);
        cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) mainView.findViewById(R.id.btn_confirm);

        containerView.addView(mainView);

        // The picture flipper is attached to the activity's global container view, not to this
        // panel.
        imageViewFlipper = new ImageViewFlipper(application, inflater, globelContainer);

        this.fileRoot = platform.getFileRoot();
        screenWidth = DisplayMetricsUtil.getScreenWidth();
        screenHeight = DisplayMetricsUtil.getScreenHeight();

        initDetailImage();
    }

    public void init() {
        initMainView();
        initButtonEvent();
    }

    private void initDetailImage() {
        // One layout params object shared by every slot: 110 by 80 dip with a 10 dip left gap,
        // converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayMetricsUtil.dip2px(110), DisplayMetricsUtil.dip2px(80));
        params.leftMargin = DisplayMetricsUtil.dip2px(10);
        for (int i = 0; i < Constants.MENU_DETAIL_IMG_NUM; i++) {
            ImageView iv = new ImageView(context);
            // The slot index stored here is read back by menuDetailImgClickLsner to open the
            // flipper at that picture.
            iv.setTag(i);
            iv.setOnClickListener(new menuDetailImgClickLsner());
            iv.setLayoutParams(params);
            menuDetailImages.add(iv);
        }
    }

    /**
     * Prepares the panel for adding a new line from a menu: units and price come from the menu,
     * both counters restart at 1, and initExtraOperItems decides which optional sections show;
     * pictures follow from a worker thread.
     */
    public void initWithData(Menu menu) {
        this.menu = menu;
        menuNameTxt.setText(menu.getName());
        buyAccountUnitTxt.setText(menu.getBuyAccount());
        weightUnitTxt.setText(menu.getAccount());
        priceTxt.setText(String.valueOf(menu.getPrice()));

        buyAccount = 1;
        weightAccount = 1;
        // The count views show "1", while the weight views show the double form, for example
        // "1.0".
        buyAccountTxt.setText("1");
        buyAccountTxt1.setText("1");
        weightTxt.setText(String.valueOf(weightAccount));
        weightTxt1.setText(String.valueOf(weightAccount));

        initExtraOperItems();

        // The worker reads the menu field when it starts, so after a quick second call it loads
        // the newer menu; initMenuDetailData also drops any result whose menu is no longer
        // current.
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                initMenuDetailData(InstanceOper.this.menu);
            }
        });
    }

    /**
     * Reads the menu's pictures off the UI thread and fills the image strip on it. With a main
     * picture and details A and B, the main picture takes slot 0, A slot 1 and B slot 2; without
     * one, A and B take slots 0 and 1.
     */
    private void initMenuDetailData(final Menu menu) {
        List<MenuDetail> details = cacheService.getMenuDetailByMenuId(menu.getId());
        // When more than four details come back, only the first MENU_DETAIL_IMG_NUM - 1 are kept.
        if (details.size() > 4) {
            details = details.subList(0, Constants.MENU_DETAIL_IMG_NUM - 1);
        }
        final List<MenuDetail> loadedDetails = details;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compared by reference: if another initWithData replaced the menu while the cache
                // was read, this result is discarded instead of overwriting the newer pictures.
                if (menu != InstanceOper.this.menu) {
                    return;
                }
                hasMainImg = false;
                menuDetails = loadedDetails;
                // Clears both the strip and the pooled bitmaps so no picture from the previous
                // menu shows while the new ones load.
                imageList.removeAllViews();
                resetMenuDetailImages();
                // With a blank memo the introduction keeps the empty text set by
                // resetExtraOperItems.
                if (StringUtils.isNotBlank(menu.getMemo())) {
                    introductionTxt.setText(StringUtility.ToDBC(menu.getMemo()));
                }
                String mainAttachmentId = menu.getAttachmentId();
                if (StringUtils.isNotBlank(mainAttachmentId)) {
                    hasMainImg = true;
                    String url = fileRoot + "/" + cacheService.getAttachmentById(mainAttachmentId).getPath();
                    // Evicts this path from the bitmap memory cache first, so the main picture is
                    // decoded again from the file instead of being served from memory.
                    bitMapUtil.removeBitmapFromMemCache(url);
                    imageList.addView(menuDetailImages.get(0));
                    bitMapUtil.loadBitmap(url, menuDetailImages.get(0), null, screenWidth, screenHeight);
                    // The flipper is given the main attachment and details here and again after
                    // the detail loop, so it is updated even when there are no details.
                    imageViewFlipper.setImageViewNum(mainAttachmentId, menuDetails);
                }
                if (menuDetails != null && !menuDetails.isEmpty()) {

                    int count = menuDetails.size();
                    for (int i = 0; i < count && i < Constants.MENU_DETAIL_IMG_NUM; i++) {
                        String attachmentId = menuDetails.get(i).getAttachmentId();
                        // A detail without an attachment is left out of the strip; the slot for
                        // the next detail still follows its position in the list.
                        if (attachmentId != null) {
                            String url = fileRoot + "/" + cacheService.getAttachmentById(attachmentId).getPath();
                            // 有主图时主图占第一个位置，详情图依次后移一位
                            if (hasMainImg) {
                                imageList.addView(menuDetailImages.get(i + 1));
                                bitMapUtil.loadBitmap(url, menuDetailImages.get(i + 1), null, screenWidth, screenHeight);
                            } else {
                                imageList.addView(menuDetailImages.get(i));
                                bitMapUtil.loadBitmap(url, menuDetailImages.get(i), null, screenWidth, screenHeight);
                            }
                        }
                    }
                    imageViewFlipper.setImageViewNum(mainAttachmentId, menuDetails);
                }
            }
        });

    }

    /**
     * Prepares the panel to edit an existing order line: names, units, price and both counters
     * come from the instance. The menu is looked up in the cache only for its pictures and its
     * spec and method lists. The read-only count views are not filled here.
     */
    public void initWithData(Instance instance) {
        this.instance = instance;
        menu = cacheService.getMenuById(instance.getMenuId());
        menuNameTxt.setText(instance.getName());
        buyAccountUnitTxt.setText(instance.getUnit());
        weightUnitTxt.setText(instance.getAccountUnit());
        priceTxt.setText(String.valueOf(instance.getPrice()));
        buyAccount = instance.getNum();
        weightAccount = instance.getAccountNum();
        buyAccountTxt.setText(String.valueOf(buyAccount));
        weightTxt.setText(String.valueOf(weightAccount));

        // Unlike the new-dish path, this shows the stored spec, method and taste texts and
        // restores the stored taste choice.
        initEditExtraOperItems();
        ThreadUtils.run(new Runnable() {
            @Override
            public void run() {
                initMenuDetailData(menu);
            }
        });
    }

    /**
     * Loads a line inside a set meal, filling the read-only count and unit views that
     * SUIT_CHILD_EDIT_TYPE shows. No pictures are loaded, and because resetExtraOperItems empties
     * the strip, none are shown.
     */
    public void initWithSuitChildItemData(ISuitChildItem suitChildItem) {
        this.suitChildItem = suitChildItem;
        instance = suitChildItem.getInstance();
        menu = cacheService.getMenuById(instance.getMenuId());
        menuNameTxt.setText(instance.getName());
        buyAccountUnitTxt1.setText(instance.getUnit());
        weightUnitTxt1.setText(instance.getAccountUnit());
        priceTxt.setText(String.valueOf(instance.getPrice()));
        buyAccount = instance.getNum();
        weightAccount = instance.getAccountNum();
        buyAccountTxt.setText(String.valueOf(buyAccount));
        buyAccountTxt1.setText(String.valueOf(buyAccount));
        weightTxt1.setText(String.valueOf(weightAccount));

        initEditExtraOperItems();
    }

    /**
     * Weight shows when the instance itself is two-account, and spec or method show when the menu
     * has any options. selectedTaste is restored so that confirming without opening the memo view
     * keeps the old taste.
     */
    private void initEditExtraOperItems() {
        resetExtraOperItems();
        if (instance != null) {
            if (instance.isTwoAccount()) {
                weightContainer.setVisibility(View.VISIBLE);
            }

            List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(menu.getId());
            if (specDetailVOs != null && specDetailVOs.size() > 0) {
                specContainer.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotBlank(instance.getSpecDetailName())) {
                specTxt.setText(instance.getSpecDetailName());
            }

            List<MakeVO> makeVOs = cacheService.getMakeVO(menu.getId());
            if (makeVOs != null && makeVOs.size() > 0) {
                makeContainer.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotBlank(instance.getMakeName())) {
                makeTxt.setText(instance.getMakeName());
            }

            if (StringUtils.isNotBlank(instance.getTaste())) {
                memoTxt.setText(instance.getTaste());
                selectedTaste = instance.getTaste();
            }
        }
    }

    /**
     * New-dish counterpart: weight shows only when the menu's two-account flag equals Base.TRUE,
     * and spec or method show when the cache holds at least one option for the menu.
     */
    private void initExtraOperItems() {
        resetExtraOperItems();
        if (menu != null) {
            if (com.elnolin.bo.Base.TRUE.equals(menu.getIsTwoAccount())) {
                weightContainer.setVisibility(View.VISIBLE);
            }

            List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(menu.getId());
            if (specDetailVOs != null && specDetailVOs.size() > 0) {
                specContainer.setVisibility(View.VISIBLE);
            }

            List<MakeVO> makeVOs = cacheService.getMakeVO(menu.getId());
            if (makeVOs != null && makeVOs.size() > 0) {
                makeContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Run first by both section initializers. Sections become INVISIBLE rather than GONE, so the
     * layout keeps their space; the memo section is not hidden here.
     */
    private void resetExtraOperItems() {
        specTxt.setText("");
        makeTxt.setText("");
        memoTxt.setText("");
        introductionTxt.setText("");
        imageList.removeAllViews();

        selectedTaste = "";
        selectedMakeVO = null;
        selectedSpecDetailVO = null;
        weightContainer.setVisibility(View.INVISIBLE);
        specContainer.setVisibility(View.INVISIBLE);
        makeContainer.setVisibility(View.INVISIBLE);
    }

    public void initButtonEvent() {
        minusBuyAccountBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                minusInstanceAccount();
            }
        });

        plusBuyAccountBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                plusInstanceAccount();
            }
        });

        minusWeightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                minusWeight();
            }
        });

        plusWeightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                plusWeight();
            }
        });

        specBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSpecView();
            }
        });

        makeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMakeView();
            }
        });

        memoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showMemoView();
            }
        });

        // Cancel only slides the panel out; typed counts and selections are neither saved nor
        // cleared until the next initWithData.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hide();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmInstance();
            }
        });
    }

    private void showSpecView() {
        instanceExtraOper.initWithData(menu, InstanceExtraOper.SPEC);
        menuModule.instanceExtraOperViewSlideIn();
    }

    private void showMakeView() {
        instanceExtraOper.initWithData(menu, InstanceExtraOper.MAKE);
        menuModule.instanceExtraOperViewSlideIn();
    }

    private void showMemoView() {
        // Only the memo picker is told, through setInvokeView, that it was opened from this panel.
        instanceExtraOper.setInvokeView(InstanceExtraOper.INSTANCEOPER);
        instanceExtraOper.initWithData(menu, InstanceExtraOper.MEMO);
        menuModule.instanceExtraOperViewSlideIn();
    }

    /**
     * Commits the panel according to type. Each branch applies the picked spec, method and taste
     * through finishSetExtraInfo, and if that fails the panel stays open and nothing is added or
     * saved.
     */
    private void confirmInstance() {
        // A fresh Instance is built from the menu and the typed counts before the extras are
        // applied, then appended to the order bill.
        if (NEW_TYPE == type) {
            newMenuInstance();
            if (finishSetExtraInfo()) {
                addNormalInstance();
                hide();
            }
        } else if (INSTANCE_EDIT_TYPE == type) {
            if (finishSetExtraInfo()) {
                // Typed text takes precedence over the counter, and text that does not parse keeps
                // the counter; for example "abc" with a counter of 3 leaves 3.
                buyAccount = parseAccount(buyAccountTxt, buyAccount);
                weightAccount = parseAccount(weightTxt, weightAccount);
                instance.setNum(NumberUtils.round(buyAccount));
                // The second quantity is the weight only for a two-account line; otherwise it
                // mirrors the count, so 2 portions give an account number of 2.
                if (instance.isTwoAccount()) {
                    instance.setAccountNum(NumberUtils.round(weightAccount));
                } else {
                    instance.setAccountNum(NumberUtils.round(buyAccount));
                }
                // Persists count, quantity, method, spec, taste and wait flag through the service,
                // then redraws the bill list so it shows the change.
                instanceService.updateInstanceWithDetail(instance.getId(), instance.getNum(), instance.getAccountNum(), instance.getMakeId(), instance.getMakeName(),
                        instance.getSpecDetailId(), instance.getTaste(), false, false, platform.getOpUserId(), instance.getIsWait());
                orderBill.renderInstanceList();
                hide();
            }
        } else if (SUIT_CHILD_EDIT_TYPE == type) {
            if (finishSetExtraInfo()) {
                // Counts come from the fields loaded from the instance, since this mode shows only
                // read-only count views.
                instance.setNum(NumberUtils.round(buyAccount));
                instance.setAccountNum(NumberUtils.round(weightAccount));
                // The change is handed to the set-meal child item; nothing is written through
                // instanceService in this branch.
                suitChildItem.editSuitChildInstance(instance);
                hide();
            }
        } else if (SUIT_SELECT_CHILD_EDIT_TYPE == type) {
            if (finishSetExtraInfo()) {
                instance.setNum(NumberUtils.round(buyAccount));
                // Weight is read from the editable text, and blank text gives 0, so an empty box
                // saves an account number of 0; the count uses the counter field.
                String weightStr = String.valueOf(weightTxt.getText());
                Double weight = 0D;
                if (StringUtils.isNotBlank(weightStr)) {
                    weight = Double.valueOf(weightStr);
                }
                instance.setAccountNum(NumberUtils.round(weight));
                suitChildItem.editSuitChildInstance(instance);
                hide();
            }
        }
    }

    /**
     * Copies the chosen method and spec (id, name, price and price mode) and the taste onto
     * instance, which must already exist. Any exception, such as a null inner object, returns
     * false, but fields set before it remain on the instance.
     */
    private boolean finishSetExtraInfo() {
        boolean success = true;
        try {

            if (selectedMakeVO != null) {
                instance.setMakeId(selectedMakeVO.getMenuMake().getMakeId());
                instance.setMakeName(selectedMakeVO.getMake().getName());
                instance.setMakePrice(selectedMakeVO.getMenuMake().getMakePrice());
                instance.setMakePriceMode(selectedMakeVO.getMenuMake().getMakePriceMode());
            }

            if (selectedSpecDetailVO != null) {
                instance.setSpecDetailId(selectedSpecDetailVO.getMenuSpecDetail().getSpecItemId());
                instance.setSpecDetailName(selectedSpecDetailVO.getSpecDetail().getName());
                instance.setSpecDetailPrice(selectedSpecDetailVO.getMenuSpecDetail().getPriceScale());
                instance.setSpecPriceMode(selectedSpecDetailVO.getMenuSpecDetail().getPriceMode());
            }

            // Taste is always overwritten, so an empty selectedTaste clears any stored taste.
            instance.setTaste(selectedTaste);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private void addNormalInstance() {
        orderBill.addNormalInstance(instance);
    }

    /**
     * Returns the number typed in txt, or current when the text is not a number; for example "2.5"
     * gives 2.5 and "" gives current.
     */
    private double parseAccount(EditText txt, double current) {
        try {
            return Double.valueOf(String.valueOf(txt.getText()));
        } catch (NumberFormatException e) {
            return current;
        }
    }

    /**
     * Replaces instance with a new unsaved line built from the current menu. Names, units and
     * prices are copied and the counts are parsed from the text boxes. The line starts as not
     * waiting, with status STATUS_WAIT_SEND, under the current operator.
     */
    public void newMenuInstance() {
        instance = new Instance();
        instance.setMenuId(menu.getId());
        instance.setKindMenuId(menu.getKindMenuId());
        instance.setName(menu.getName());
        instance.setUnit(menu.getBuyAccount());
        instance.setAccountUnit(menu.getAccount());
        instance.setPrice(menu.getPrice());
        instance.setMemberPrice(menu.getMemberPrice());
        buyAccount = parseAccount(buyAccountTxt, buyAccount);
        weightAccount = parseAccount(weightTxt, weightAccount);
        instance.setNum(NumberUtils.round(buyAccount));
        // On a two-account menu the account number is the weight, otherwise the count; count 2 and
        // weight 3.5 give 3.5 there and 2 elsewhere, before NumberUtils.round.
        instance.setAccountNum(NumberUtils.round(Base.TRUE.equals(menu.getIsTwoAccount()) ? weightAccount : buyAccount));
        instance.setIsWait(Base.FALSE);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setOpUserId(platform.getOpUserId());
    }

    /**
     * Lowers the count by one while it is above 1. The check uses the old value, so 1.5 can still
     * drop to 0.5 while 1 stays 1. The text is rewritten from the field, replacing anything typed
     * since.
     */
    private void minusInstanceAccount() {
        if (buyAccount > 1) {
            buyAccount--;
            buyAccountTxt.setText(String.valueOf(buyAccount));
        }
    }

    /**
     * No upper limit; the text shows the double form, for example "2.0".
     */
    private void plusInstanceAccount() {
        buyAccount++;
        buyAccountTxt.setText(String.valueOf(buyAccount));
    }

    /**
     * Same floor rule as the count, applied to the weight.
     */
    private void minusWeight() {
        if (weightAccount > 1) {
            weightAccount--;
            weightTxt.setText(String.valueOf(weightAccount));
        }
    }

    private void plusWeight() {
        weightAccount++;
        weightTxt.setText(String.valueOf(weightAccount));
    }

    public void itemSelect() {

    }

    public void setVisibility(int visibility) {

    }

    public void setOrderBill(OrderBill orderBill) {
        this.orderBill = orderBill;
    }

    public InstanceExtraOper getInstanceExtraOper() {
        return instanceExtraOper;
    }

    public void setInstanceExtraOper(InstanceExtraOper instanceExtraOper) {
        this.instanceExtraOper = instanceExtraOper;
    }

    /**
     * Records the choice for finishSetExtraInfo and shows its name; the instance is not changed
     * until confirm.
     */
    public void finishSelectMake(MakeVO makeVO) {
        this.selectedMakeVO = makeVO;
        makeTxt.setText(makeVO.getMake().getName());
    }

    public void finishSelectSpec(SpecDetailVO specDetailVO) {
        this.selectedSpecDetailVO = specDetailVO;
        specTxt.setText(specDetailVO.getSpecDetail().getName());
    }

    public void finishSelectMemo(String tasteName) {
        this.selectedTaste = tasteName;
        // The full taste is kept for the instance, while the label shows the result of
        // StringUtility.formatLongStr with 40.
        memoTxt.setText(StringUtility.formatLongStr(tasteName, 40));
    }

    public String getSelectedTaste() {
        return selectedTaste;
    }

    public Short getType() {
        return type;
    }

    /**
     * Changing the mode also switches between editable and read-only counter views, so it is
     * called on every show; the views exist because init ran in the constructor.
     */
    public void setType(Short type) {
        this.type = type;
        resectView();
    }

    /**
     * Only SUIT_CHILD_EDIT_TYPE shows the read-only count and weight; every other mode shows the
     * plus and minus controls.
     */
    private void resectView() {
        if (SUIT_CHILD_EDIT_TYPE == type) {
            weightOperContainer.setVisibility(View.INVISIBLE);
            weightViewContainer.setVisibility(View.VISIBLE);
            numOperContainer.setVisibility(View.INVISIBLE);
            numViewContainer.setVisibility(View.VISIBLE);
        } else {
            weightOperContainer.setVisibility(View.VISIBLE);
            weightViewContainer.setVisibility(View.INVISIBLE);
            numOperContainer.setVisibility(View.VISIBLE);
            numViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slides the panel out through MenuModule; fields and selections are kept until the next
     * initWithData.
     */
    public void hide() {
        menuModule.instanceOperViewSlideOut();
    }

    /**
     * Drops the bitmap of every pooled view, including views not currently in the strip.
     */
    public void resetMenuDetailImages() {
        for (ImageView view : menuDetailImages) {
            view.setImageBitmap(null);
        }
    }

    /**
     * Opens the flipper at the tapped slot, using the index stored in the tag by initDetailImage,
     * and makes it visible.
     */
    private class menuDetailImgClickLsner implements android.view.View.OnClickListener {
        public void onClick(View v) {
            ImageView iv = (ImageView) v;
            int index = (Integer) iv.getTag();
            imageViewFlipper.showIndex(index);
            imageViewFlipper.setVisibility(View.VISIBLE);
        }
    }
}
