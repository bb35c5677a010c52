/*
 * Builds and runs one row of a suit's child-dish list. The row inflates its layout, fills it from
 * a child Instance, and lets the user change the count with plus, minus or typed text, or edit or
 * delete the dish. Every count change goes to ISuitOper as a signed delta through isEven, together
 * with the price and surcharge deltas, so the owner can check the suit totals and colour the row
 * through setStatus. The row is loaded either by initWithInstanceData, which builds a new Instance
 * from a Menu, or by initWithExistInstanceData. buyAccount, addPrice and childInstance are shared
 * by all the handlers.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISuitChildItem;
import com.elnolin.eatery.deskbook.ISuitOper;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.InstanceOper;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.util.NumberUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SuitSelectChildItem extends AbstractTimerItem implements IViewItem, ISuitChildItem {

    /**
     * Modes compared with the primitive operMode in setViewStatus; the boxed Short is unboxed for
     * that comparison.
     */
    public static final Short UNCONFIRM_MODE = 1;
    public static final Short CONFIRM_MODE = 2;
    private View suitSelectChildView;
    private RelativeLayout editContainer;
    private FrameLayout confirmEditContainer;
    private TextView suitMenuNameTxt;
    private TextView signTxt;
    private TextView buyAccountTxt;
    private Button editChildBtn;
    private Button plusBtn;
    private Button minusBtn;
    private Button deleteChildBtn;
    private LinearLayout numUnitView;
    private TextView numViewTxt;
    private TextView unitViewTxt;
    private TextView specTxt;
    private TextView tasteTxt;
    private TextView makeTxt;
    private Instance childInstance;
    private SuitMenuChange suitMenuChange;
    private String suitMenuDetailId;
    /**
     * Count last reported to suitOper; every later change is reported as the difference from this
     * value, so it must be kept in step with childInstance's count.
     */
    private double buyAccount = 0d;
    private double weightAccount = 0d;
    private DeskBookApplication application;
    private Platform platform;
    private MainActivity context;
    private Instance parentInstance;
    private LayoutInflater inflater;
    private ISuitOper suitOper;
    private IBaseService baseService;
    private ICacheService cacheService;
    private ISuitInstanceService suitInstanceService;
    private InfoBox infoBox;
    /**
     * Per-unit surcharge taken from the matching SuitMenuChange price; zero when there is none.
     */
    private Double addPrice = 0d;
    private boolean isAddPrice = false;
    private IExceptionHandler exceptionHandler;
    /**
     * Stays 0 (neither mode) until initOperMode or initWithExistInstanceData sets it.
     */
    private short operMode;

    /**
     * Services come from the platform bean factory, and init runs here, so the view and button
     * handlers exist before any data method is called.
     */
    public SuitSelectChildItem(DeskBookApplication application, MainActivity context, ISuitOper suitOper, LayoutInflater inflater) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = context;
        this.inflater = inflater;
        this.suitOper = suitOper;
        this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
        this.baseService = platform.getBeanFactory().getBean(IBaseService.class);
        this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
        this.exceptionHandler = this.application.getExceptionHandler();
        init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
        initListener();
    }

    private void initMainView() {
        // Inflated with no parent; the tag lets code that holds only the view get this item back.
        suitSelectChildView = inflater.inflate(R.layout.suit_select_child_item, null);
        suitSelectChildView.setTag(this);
        editContainer = (RelativeLayout) suitSelectChildView.findViewById(R.id.edit_container);
        confirmEditContainer = (FrameLayout) suitSelectChildView.findViewById(R.id.confirm_edit_container);
        suitMenuNameTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_suit_name);
        signTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_sign);
        buyAccountTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_buy_account);
        editChildBtn = (Button) suitSelectChildView.findViewById(R.id.btn_edit);
        deleteChildBtn = (Button) suitSelectChildView.findViewById(R.id.btn_del);
        plusBtn = (Button) suitSelectChildView.findViewById(R.id.btn_plus);
        minusBtn = (Button) suitSelectChildView.findViewById(R.id.btn_minus);
        numUnitView = (LinearLayout) suitSelectChildView.findViewById(R.id.num_unit_view);
        numViewTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_num_view);
        unitViewTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_unit_view);
        specTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_spec);
        tasteTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_memo);
        makeTxt = (TextView) suitSelectChildView.findViewById(R.id.txt_make);
    }

    /**
     * Resyncs buyAccount to the instance's count, so later deltas are measured from what is shown.
     * It then looks up the SuitMenuChange for this menu and suit detail and uses only the first
     * match. If no match is found, the previous suitMenuChange and addPrice stay as they were. It
     * always ends in the editable layout.
     */
    private void initDataView() {
        suitMenuNameTxt.setText(childInstance.getName());
        buyAccount = childInstance.getNum();
        buyAccountTxt.setText(String.valueOf(childInstance.getNum()));
        numViewTxt.setText(String.valueOf(childInstance.getNum()));
        unitViewTxt.setText(childInstance.getUnit());
        specTxt.setText(StringUtils.isNotBlank(childInstance.getSpecDetailName()) ? "(" + childInstance.getSpecDetailName() + ")" : "");
        makeTxt.setText(StringUtils.isNotBlank(childInstance.getMakeName()) ? "(" + childInstance.getMakeName() + ")" : "");
        tasteTxt.setText(StringUtils.isNotBlank(childInstance.getTaste()) ? "(" + childInstance.getTaste() + ")" : "");
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("MENUID", childInstance.getMenuId());
        qb.eq("SUITMENUDETAILID", childInstance.getChildId());
        List<SuitMenuChange> suitMenuChanges = baseService.query(SuitMenuChange.class, qb);
        if (suitMenuChanges != null && !suitMenuChanges.isEmpty()) {
            suitMenuChange = suitMenuChanges.listIterator().next();
            // A nonzero change price becomes the per-unit surcharge and is shown next to the name;
            // a zero price clears both.
            if (!NumberUtils.isZero(suitMenuChange.getPrice())) {
                isAddPrice = true;
                addPrice = suitMenuChange.getPrice();
                signTxt.setText("(加" + suitMenuChange.getPrice() + "元)");
            } else {
                isAddPrice = false;
                addPrice = 0d;
                signTxt.setText("");
            }
        }
        resetViewStatus();
    }

    private void initButtonEvent() {
        plusBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus();
            }
        }, exceptionHandler));
        minusBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minus();
            }
        }, exceptionHandler));
        editChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editChildInstance();
            }
        }, exceptionHandler));
        deleteChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChildInstance();
            }
        }, exceptionHandler));
    }

    private void initListener() {
        buyAccountTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Blank text counts as zero. Only the difference from the previous count is
                // reported.
                String numStr = String.valueOf(buyAccountTxt.getText());
                if (StringUtils.isNotBlank(numStr)) {
                    Double num = Double.parseDouble(numStr);
                    double diff = num - buyAccount;
                    buyAccount = num;
                    // Example: with buyAccount 2 and the text changed to 5, the delta 3 is
                    // reported and buyAccount becomes 5; returning false leaves the key event to
                    // normal handling.
                    isEven(diff);
                } else {
                    double diff = -buyAccount;
                    buyAccount = 0d;
                    isEven(diff);
                }
                childInstance.setNum(buyAccount);
                return false;
            }
        });
    }

    /**
     * Passes the count delta on, then the price and surcharge deltas scaled by it. Example: a
     * delta of -1 with price 12 and surcharge 3 calls addPrice(-12, -3).
     */
    private void isEven(Double num) {
        //套餐数量与子菜数量相等判断
        suitOper.isEven(suitMenuDetailId, num);
        suitOper.addPrice(num * childInstance.getPrice(), num * addPrice);
    }

    /**
     * A row whose counts don't match is shown with a pink background; a matching row has its
     * background cleared.
     */
    public void setStatus(boolean isEven) {
        if (isEven) {
            suitSelectChildView.setBackgroundDrawable(null);
        } else {
            suitSelectChildView.setBackgroundResource(R.color.pink);
        }
    }

    /**
     * Creates a new child Instance from the Menu found under the change's menu id. Its count is
     * the current buyAccount: 0 on a fresh item, or 1 after resetStatus. The fee is updated before
     * display, and the instance is then registered with suitOper. If the menu is not found, only a
     * message is shown and childInstance stays unset.
     */
    public void initWithInstanceData(Instance parentInstance, SuitMenuChange suitMenuChange) {
        this.parentInstance = parentInstance;
        this.suitMenuChange = suitMenuChange;
        suitMenuDetailId = suitMenuChange.getSuitMenuDetailId();
        String menuId = suitMenuChange.getMenuId();
        Menu menu = baseService.get(Menu.class, menuId);
        if (menu != null) {
            childInstance = new Instance();
            childInstance.setMenuId(menuId);
            childInstance.setKindMenuId(menu.getKindMenuId());
            childInstance.setParentId(parentInstance.getId());
            childInstance.setNum(buyAccount);
            childInstance.setIsWait(parentInstance.getIsWait());
            childInstance.setName(menu.getName());
            childInstance.setPrice(menu.getPrice());
            childInstance.setAccountUnit(menu.getAccount());
            childInstance.setUnit(menu.getBuyAccount());
            childInstance.setChildId(suitMenuDetailId);
            childInstance.updateFee();
            initDataView();
            suitOper.addSelectInstance(childInstance);
        } else {
            //数据有误
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), "子菜数据有误");
        }
    }

    public void initWithExistInstanceData(Instance instance) {
        suitMenuDetailId = instance.getChildId();
        childInstance = instance;
        initDataView();
        // A normal-status instance only switches layout, using the operMode set earlier, and is
        // not registered. A wait-send instance is forced into the editable mode and registered.
        // Any other status gets neither.
        if (Instance.STATUS_NORMAL.equals(childInstance.getStatus())) {
            setViewStatus();
        } else if (Instance.STATUS_WAIT_SEND.equals(childInstance.getStatus())) {
            this.operMode = UNCONFIRM_MODE;
            setViewStatus();
            suitOper.addSelectInstance(childInstance);
        }
    }

    private void minus() {
        // The count never goes below zero; at zero a tap does nothing and reports nothing.
        if (buyAccount > 0) {
            buyAccount--;
            buyAccountTxt.setText(String.valueOf(buyAccount));
            childInstance.setNum(buyAccount);
            isEven(-1d);
        }
    }

    private void plus() {
        // There is no upper limit; each tap reports a delta of +1.
        buyAccount++;
        buyAccountTxt.setText(String.valueOf(buyAccount));
        childInstance.setNum(buyAccount);
        isEven(1d);
    }

    @Override
    public void itemSelect() {

    }

    @Override
    public void resetSelectStatus() {

    }

    //编辑子菜
    private void editChildInstance() {
        // Opens the instance editor in suit-child edit mode, bound to this item.
        suitOper.getMenuModule().getInstanceOper().setType(InstanceOper.SUIT_SELECT_CHILD_EDIT_TYPE);
        suitOper.getMenuModule().getInstanceOper().initWithSuitChildItemData(this);
        suitOper.getMenuModule().instanceOperViewSlideIn();
    }

    //修改点菜子菜
    @Override
    public void editSuitChildInstance(Instance childinstance) {
        if (childinstance != null) {
            childInstance = childinstance;
            isEven(childinstance.getNum() - buyAccount);
            initDataView();
        } else {
            //菜肴数据有误,修改失败!
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), "菜肴数据有误,修改失败!");
        }
    }

    public void editCustomSuitChildInstance(CustomMenuVO customMenu) {
        if (customMenu != null) {
            // Read before the service call replaces childInstance, so the count delta is measured
            // against the old instance.
            double oldNum = childInstance.getNum();
            Instance updateInstance = suitInstanceService.updateSelfChildInstanceWithPrice(childInstance.getId(), customMenu.getName(), customMenu.getNum(),
                    customMenu.getNumUnit(), customMenu.getWeight(), customMenu.getWeightUnit(), customMenu.getPrice(),
                    customMenu.getGroupKindMenuId(), customMenu.getMemo(), "", customMenu.getProducePlanId(),
                    childInstance.getLastVer(), platform.getOpUserId(), platform.getOpUserId());
            // When the service returns null, nothing is changed and no message is shown.
            if (updateInstance != null) {
                childInstance = updateInstance;
                double diffNum = childInstance.getNum() - oldNum;
                suitOper.isEven(suitMenuDetailId, diffNum);
                // The service already added the fee change to a suit priced by total.
                suitOper.addPrice(0d, diffNum * addPrice);
                initDataView();
            }
        } else {
            infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.inst_data_error_tip));
        }
    }

    public View getSuitChildView() {
        return this.suitSelectChildView;
    }

    @Override
    public Instance getInstance() {
        return childInstance;
    }

    @Override
    public void setVisibility(int visibility) {
        suitSelectChildView.setVisibility(visibility);
    }

    /**
     * Sets the count to 1 and clears the surcharge without reporting anything to suitOper.
     * initWithInstanceData then uses this count for a new instance.
     */
    public void resetStatus() {
        addPrice = 0d;
        buyAccount = 1d;
        isAddPrice = false;
        buyAccountTxt.setText(String.valueOf(buyAccount));
    }

    /**
     * Removes the stored child through the service and unregisters this row. It then reports the
     * negative of the old count. That must happen before setNum(0), or the delta would be zero.
     * Finally the same Instance is reused as an unsaved wait-send entry with count 0 and
     * registered again, so the row stays selectable.
     */
    private void deleteChildInstance() {
        suitInstanceService.removeChildInstance(childInstance.getId(), childInstance.getAccountNum(), childInstance.getNum(), platform.getOpUserId());
        suitOper.removeSelectChildInstance(this);
        resetViewStatus();
        buyAccount = 0;
        buyAccountTxt.setText(String.valueOf(buyAccount));
        isEven(-childInstance.getNum());
        childInstance.setId(null);
        childInstance.setStatus(Instance.STATUS_WAIT_SEND);
        childInstance.setNum(buyAccount);
        suitOper.addSelectInstance(childInstance);
    }

    private void setViewStatus() {
        // Confirm mode hides the editing controls and shows the count and unit as plain text; any
        // other mode shows the editing controls.
        if (operMode == CONFIRM_MODE) {
            editContainer.setVisibility(View.INVISIBLE);
            confirmEditContainer.setVisibility(View.VISIBLE);
            numUnitView.setVisibility(View.VISIBLE);
            editChildBtn.setVisibility(View.INVISIBLE);
        } else {
            editContainer.setVisibility(View.VISIBLE);
            confirmEditContainer.setVisibility(View.INVISIBLE);
            numUnitView.setVisibility(View.INVISIBLE);
            editChildBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same layout as the non-confirm branch of setViewStatus, whatever operMode is.
     */
    private void resetViewStatus() {
        editContainer.setVisibility(View.VISIBLE);
        confirmEditContainer.setVisibility(View.INVISIBLE);
        numUnitView.setVisibility(View.INVISIBLE);
        editChildBtn.setVisibility(View.VISIBLE);
    }

    public void initOperMode(short operMode) {
        this.operMode = operMode;
    }
}
