/*
 * Drives the panel for adding or editing one ordered dish. It shows menu or instance details, lets
 * the user step quantity and weight, opens side panels for spec, make and memo, and on confirm
 * writes an Instance. The constructor inflates the layout into the given container and wires the
 * buttons at once; setType, setOrderBill and setInstanceExtraOper supply what confirm and the
 * extra buttons use. Selections come back through finishSelectMake, finishSelectSpec and
 * finishSelectMemo into fields that finishSetExtraInfo copies onto the instance. New items go to
 * orderBill.addNormalInstance, while edits are saved through IInstanceService and the bill is
 * redrawn.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EditSuitChildInstanceOper implements IViewItem, IViewComponent {

    /**
     * Values for type; confirmInstance compares type against NEW_TYPE and treats any other value
     * as an edit.
     */
    public static Short NEW_TYPE = 0;
    public static Short EDIT_TYPE = 1;

    private Short type;

    private FrameLayout mainView;
    private FrameLayout containerView;

    private TextView menuNameTxt;
    private TextView priceTxt;
    private TextView unitLabelTxt;
    private TextView buyAccountUnitTxt;
    private TextView weightUnitTxt;
    private EditText instanceBuyAccountNumTxt;
    private EditText weightTxt;
    private LinearLayout weightContainer;
    private FrameLayout makeContainer;
    private FrameLayout specContainer;
    private FrameLayout memoContainer;

    private Button specBtn;
    private Button makeBtn;
    private Button memoBtn;

    private TextView makeTxt;
    private TextView specTxt;
    private TextView memoTxt;

    private Button plusBuyAccountBtn;
    private Button minusBuyAccountBtn;

    private Button plusWeightBtn;
    private Button minusWeightBtn;

    private Button cancelBtn;
    private Button confirmBtn;

    private Instance instance;

    /**
     * Counters behind the plus and minus buttons. The EditText fields display them, but confirm
     * reads the text, so a value typed by hand is the one that gets saved.
     */
    private double buyAccount = 1;
    private double weightAccount = 1;

    private DeskBookApplication application;
    private Platform platform;
    private MainActivity context;
    private LayoutInflater inflater;
    private MenuModule menuModule;

    private Menu menu;

    private OrderBill orderBill;
    private InstanceExtraOper instanceExtraOper;
    private MakeVO selectedMakeVO;
    private SpecDetailVO selectedSpecDetailVO;
    private String selectedTaste;

    private IInstanceService instanceService;
    private ICacheService cacheService;

    public EditSuitChildInstanceOper(DeskBookApplication application, LayoutInflater inflater, FrameLayout containerView,
            MenuModule menuModule) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = (MainActivity) this.platform.getCurrentActivity();
        this.inflater = inflater;
        this.menuModule = menuModule;
        this.containerView = containerView;
        this.instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
        // init() runs inside the constructor, so views and listeners already exist before any
        // initWithData call.
        init();
    }

    @Override
    public void initMainView() {
        this.mainView = (FrameLayout) inflater.inflate(R.layout.instance_oper, null);
        this.menuNameTxt = (TextView) mainView.findViewById(R.id.txt_menu_name);
        this.priceTxt = (TextView) mainView.findViewById(R.id.txt_price);
        this.unitLabelTxt = (TextView) mainView.findViewById(R.id.txt_unit_label);
        this.buyAccountUnitTxt = (TextView) mainView.findViewById(R.id.txt_buy_account_unit);
        this.weightUnitTxt = (TextView) mainView.findViewById(R.id.txt_weight_unit);
        this.instanceBuyAccountNumTxt = (EditText) mainView.findViewById(R.id.txt_buy_account);
        this.weightTxt = (EditText) mainView.findViewById(R.id.txt_weight);
        this.weightContainer = (LinearLayout) mainView.findViewById(R.id.container_weight);
        this.makeContainer = (FrameLayout) mainView.findViewById(R.id.btn_make_container);
        this.specContainer = (FrameLayout) mainView.findViewById(R.id.btn_spec_container);
        this.memoContainer = (FrameLayout) mainView.findViewById(R.id.btn_memo_container);

        this.specBtn = (Button) mainView.findViewById(R.id.btn_spec);
        this.makeBtn = (Button) mainView.findViewById(R.id.btn_make);
        this.memoBtn = (Button) mainView.findViewById(R.id.btn_memo);

        this.specTxt = (TextView) mainView.findViewById(R.id.txt_spec);
        this.makeTxt = (TextView) mainView.findViewById(R.id.txt_make);
        this.memoTxt = (TextView) mainView.findViewById(R.id.txt_memo);

        this.minusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_minus);
        this.plusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_plus);
        this.minusWeightBtn = (Button) mainView.findViewById(R.id.btn_weight_minus);
        this.plusWeightBtn = (Button) mainView.findViewById(R.id.btn_weight_plus);
        this.cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);
        this.confirmBtn = (Button) mainView.findViewById(R.id.btn_confirm);

        this.containerView.addView(mainView);
        // The cache service looked up here is what initExtraOperItems queries for spec and make
        // options.
        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    /**
     * Sets up a new order from a menu. Both counters reset to 1, which the fields show as "1.0"
     * because String.valueOf(double) is used. Then only the extra controls this menu supports are
     * shown.
     */
    public void initWithData(Menu menu) {
        this.menu = menu;
        this.menuNameTxt.setText(menu.getName());
        this.buyAccountUnitTxt.setText(menu.getBuyAccount());
        this.weightUnitTxt.setText(menu.getAccount());
        this.priceTxt.setText(String.valueOf(menu.getPrice()));
        buyAccount = 1;
        weightAccount = 1;
        this.instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
        this.weightTxt.setText(String.valueOf(weightAccount));
        initExtraOperItems();
    }

    /**
     * Sets up editing of an existing instance, loading its num and accountNum into the counters.
     * The price shown is read from the menu field, not from the instance.
     */
    public void initWithData(Instance instance) {
        this.instance = instance;
        this.menuNameTxt.setText(instance.getName());
        this.buyAccountUnitTxt.setText(instance.getUnit());
        this.weightUnitTxt.setText(instance.getAccountUnit());
        this.priceTxt.setText(String.valueOf(menu.getPrice()));
        buyAccount = instance.getNum();
        weightAccount = instance.getAccountNum();
        this.instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
        this.weightTxt.setText(String.valueOf(weightAccount));
        initEditExtraOperItems();
    }

    /**
     * Reveals the weight, spec and make controls only when the instance already carries them.
     * Copying taste into selectedTaste keeps the existing memo, because finishSetExtraInfo always
     * writes selectedTaste back.
     */
    private void initEditExtraOperItems() {
        resetExtraOperItems();
        if (instance != null) {
            if (instance.isTwoAccount()) {
                weightContainer.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNotBlank(instance.getSpecDetailName())) {
                specContainer.setVisibility(View.VISIBLE);
                specTxt.setText(instance.getSpecDetailName());
            }

            if (StringUtils.isNotBlank(instance.getMakeName())) {
                makeContainer.setVisibility(View.VISIBLE);
                makeTxt.setText(instance.getMakeName());
            }

            if (StringUtils.isNotBlank(instance.getTaste())) {
                memoTxt.setText(instance.getTaste());
                selectedTaste = instance.getTaste();
            }
        }
    }

    private void initExtraOperItems() {
        resetExtraOperItems();
        if (menu != null) {
            // The weight row shows only when isTwoAccount equals Base.TRUE; a null flag leaves it
            // hidden.
            if (Base.TRUE.equals(menu.getIsTwoAccount())) {
                weightContainer.setVisibility(View.VISIBLE);
            }

            // The spec and make buttons appear only when the cache holds at least one option for
            // this menu id; a null or empty list keeps them hidden.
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
     * Runs before either setup, so the labels and selections of a previous dish never carry over.
     */
    private void resetExtraOperItems() {
        specTxt.setText("");
        makeTxt.setText("");
        memoTxt.setText("");
        weightContainer.setVisibility(View.INVISIBLE);
        specContainer.setVisibility(View.INVISIBLE);
        makeContainer.setVisibility(View.INVISIBLE);
        selectedMakeVO = null;
        selectedSpecDetailVO = null;
        selectedTaste = null;
    }

    public void initButtonEvent() {

        this.minusBuyAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minusInstanceAccount();
            }
        });

        this.plusBuyAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusInstanceAccount();
            }
        });

        this.minusWeightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minusWeight();
            }
        });

        this.plusWeightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plusWeight();
            }
        });

        this.specBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecView();
            }
        });

        this.makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMakeView();
            }
        });

        this.memoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMemoView();
            }
        });

        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        this.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInstance();
            }
        });

    }

    private void showSpecView() {
        // Fills the extra panel for this menu, then MenuModule slides it in; the choice comes back
        // through finishSelectSpec or finishSelectMake.
        this.instanceExtraOper.initWithData(menu, InstanceExtraOper.SPEC);
        menuModule.instanceExtraOperViewSlideIn();
    }

    private void showMakeView() {
        this.instanceExtraOper.initWithData(menu, InstanceExtraOper.MAKE);
        menuModule.instanceExtraOperViewSlideIn();
    }

    private void showMemoView() {
        // Only the memo path tells the extra panel that this view, INSTANCEOPER, opened it.
        this.instanceExtraOper.setInvokeView(InstanceExtraOper.INSTANCEOPER);
        this.instanceExtraOper.initWithData(menu, InstanceExtraOper.MEMO);
        menuModule.instanceExtraOperViewSlideIn();
    }

    /**
     * Both fields must parse as doubles; if either fails, confirm returns silently and the panel
     * stays open. For example, weight text "" aborts even when the weight row is hidden.
     */
    private void confirmInstance() {
        try {
            Double.valueOf(String.valueOf(instanceBuyAccountNumTxt.getText()));
            Double.valueOf(String.valueOf(weightTxt.getText()));
        } catch (NumberFormatException e) {
            return;
        }
        // New path: build the instance from the menu and the field text, add it to the bill, then
        // copy the extra selections onto it. The panel closes only if that copy succeeds.
        if (NEW_TYPE == this.type) {
            newMenuInstance();
            addNormalInstance();
            if (finishSetExtraInfo()) {
                hide();
            }
        } else {
            // Edit path: copy the selections first, then overwrite num and accountNum from the
            // rounded field text, persist, redraw the bill and close. If the copy throws, nothing
            // is saved and the panel stays open.
            if (finishSetExtraInfo()) {

                instance.setNum(NumberUtils.round(Double.valueOf(String.valueOf(instanceBuyAccountNumTxt.getText()))));

                instance.setAccountNum(NumberUtils.round(Double.valueOf(String.valueOf(weightTxt.getText()))));

                // Saves by instance id with the rounded counts, the current make and spec ids and
                // the taste, passing the operator id and the existing wait flag.
                instanceService.updateInstanceWithDetail(instance.getId(), instance.getNum(), instance.getAccountNum(),
                        instance.getMakeId(), instance.getMakeName(), instance.getSpecDetailId(), instance.getTaste(), false, false,
                        platform.getOpUserId(), instance.getIsWait());

                orderBill.renderInstanceList();
                hide();
            }
        }

    }

    /**
     * Only non-null selections overwrite the make and spec fields, so choices left untouched keep
     * their old values. Taste is always assigned, so a null selectedTaste clears it. Any
     * exception, for example a VO whose getMenuMake() returns null, is printed and reported as
     * false.
     */
    private boolean finishSetExtraInfo() {
        boolean result = true;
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

            instance.setTaste(selectedTaste);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    private void addNormalInstance() {
        orderBill.addNormalInstance(instance);
    }

    /**
     * Builds the instance from the menu. num and accountNum are parsed from the EditText text and
     * passed through NumberUtils.round, so non-numeric text would throw; confirmInstance checks
     * this before calling.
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

        instance.setNum(NumberUtils.round(Double.valueOf(String.valueOf(instanceBuyAccountNumTxt.getText()))));

        instance.setAccountNum(NumberUtils.round(Double.valueOf(String.valueOf(weightTxt.getText()))));

        // New items start as not waiting, in the STATUS_WAIT_SEND status, and tagged with the
        // current operator.
        instance.setIsWait(Base.FALSE);
        instance.setStatus(Instance.STATUS_WAIT_SEND);
        instance.setOpUserId(platform.getOpUserId());
    }

    /**
     * Decrements only while the counter is above 1: starting from 3.0, presses give 2.0, then 1.0,
     * then nothing. It steps the field, so a number typed by hand is replaced by the field value
     * minus 1.
     */
    private void minusInstanceAccount() {
        if (buyAccount > 1) {
            buyAccount = buyAccount - 1;
            instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
        }
    }

    /**
     * Has no upper bound and adds 1 to the field, not to any typed text.
     */
    private void plusInstanceAccount() {
        buyAccount = buyAccount + 1;
        instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
    }

    private void minusWeight() {
        if (weightAccount > 1) {
            weightAccount = weightAccount - 1;
            weightTxt.setText(String.valueOf(weightAccount));
        }
    }

    private void plusWeight() {
        weightAccount = weightAccount + 1;
        weightTxt.setText(String.valueOf(weightAccount));
    }

    @Override
    public void itemSelect() {

    }

    @Override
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
     * Callback from the extra panel: stores the choice for finishSetExtraInfo and shows its name.
     */
    public void finishSelectMake(MakeVO selectedMakeVO) {
        this.selectedMakeVO = selectedMakeVO;
        makeTxt.setText(selectedMakeVO.getMake().getName());
    }

    public void finishSelectSpec(SpecDetailVO selectedSpecDetailVO) {
        this.selectedSpecDetailVO = selectedSpecDetailVO;
        specTxt.setText(selectedSpecDetailVO.getSpecDetail().getName());
    }

    public void finishSelectMemo(String selectedTaste) {
        this.selectedTaste = selectedTaste;
        // The display text goes through StringUtility.formatLongStr with 40, while selectedTaste
        // keeps the original string.
        memoTxt.setText(StringUtility.formatLongStr(selectedTaste, 40));
    }

    public String getSelectedTaste() {
        return selectedTaste;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    /**
     * Closing only asks MenuModule to slide the panel out; field state stays until the next
     * initWithData.
     */
    public void hide() {
        menuModule.instanceOperViewSlideOut();
    }

}
