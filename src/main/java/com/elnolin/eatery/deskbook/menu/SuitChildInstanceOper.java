/*
 * Runs a panel where a dish from the menu is added to the order bill as a new instance, or an
 * instance already on the bill is edited. The constructor inflates the panel into the given
 * container and wires its buttons. Callers then set orderBill, instanceExtraOper and type, and
 * call one of the initWithData overloads. The extra-option panel opened from the spec, make and
 * memo buttons reports choices back through the finishSelect methods. Confirm turns those choices
 * and the two quantity fields into a new instance added to the bill, or an update sent to the
 * instance service.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SuitChildInstanceOper implements IViewItem,IViewComponent{

	/**
	 * These are the values setType expects. confirmInstance tests only NEW_TYPE, so any other
	 * value, EDIT_TYPE or null included, takes the edit path.
	 */
	public static Short NEW_TYPE = 0;
	public static Short EDIT_TYPE = 1;

	private FrameLayout mainView;
	private DeskBookApplication application;
	private Platform platform;
	private MainActivity context;
	private LayoutInflater inflater;
	private MenuModule menuModule;
	private FrameLayout containerView;
	private Button specBtn;
	private Button makeBtn;
	private Button memoBtn;
	private Button cancelBtn;
	private Button confirmBtn;
	private Button minusBuyAccountBtn;
	private Button plusBuyAccountBtn;
	private Button minusWeightBtn;
	private Button plusWeightBtn;
	private FrameLayout specContainer;
	private FrameLayout makeContainer;
	private FrameLayout memoContainer;
	private TextView menuNameTxt;
	private TextView specTxt;
	private TextView makeTxt;
	private TextView memoTxt;
	private TextView priceTxt;
	private TextView unitLabelTxt;
	private TextView buyAccountUnitTxt;
	private EditText instanceBuyAccountNumTxt;
	private TextView weightUnitTxt;
	private EditText weightTxt;
	/**
	 * Counters behind the plus and minus buttons. They are kept apart from the text fields, which
	 * the user can also type into: the stepper methods read these counters, while confirmation
	 * reads the field text.
	 */
	private double buyAccount = 1;
	private double weightAccount = 1;
	private Menu menu;
	private InstanceExtraOper instanceExtraOper;


	private ICacheService cacheService;
	/**
	 * Choices returned from the extra-option panel through the finishSelect methods. When one is
	 * null, nothing was picked, and finishSetExtraInfo leaves the instance's make or spec as it
	 * is.
	 */
	private MakeVO selectedMakeVO;
	private SpecDetailVO selectedSpecDetailVO;
	/**
	 * On the new path this is built fresh in confirmInstance. In edit mode it is the instance
	 * passed to initWithData and is changed in place.
	 */
	private Instance instance;
	private OrderBill orderBill;
	private String selectedTaste;
	private Short type; // 0 new  1 edit
	private IInstanceService instanceService;
	private LinearLayout weightContainer;


	/**
	 * init runs here, so the layout is inflated and attached before any data is set. orderBill,
	 * instanceExtraOper and type must still be set through their setters before the buttons are
	 * used, since confirm and the spec, make and memo buttons call into them.
	 */
	public SuitChildInstanceOper(DeskBookApplication application,
			LayoutInflater inflater, FrameLayout containerView,
			MenuModule menuModule) {
		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = (MainActivity) this.platform.getCurrentActivity();
		this.inflater = inflater;
		this.menuModule = menuModule;
		this.containerView = containerView;
		this.instanceService = platform.getBeanFactory().getBean(
				IInstanceService.class);
		this.init();
	}

	@Override
	public void initMainView() {
		// Inflated with a null parent and added to containerView by hand at the end; every
		// findViewById below depends on the ids in this layout.
		mainView =  (FrameLayout) inflater.inflate(
				R.layout.instance_oper, null);
		menuNameTxt = (TextView) mainView.findViewById(R.id.txt_menu_name);
		priceTxt = (TextView) mainView.findViewById(R.id.txt_price);
		unitLabelTxt = (TextView) mainView.findViewById(R.id.txt_unit_label);
		buyAccountUnitTxt = (TextView) mainView.findViewById(R.id.txt_buy_account_unit);
		weightUnitTxt = (TextView) mainView.findViewById(R.id.txt_weight_unit);

		instanceBuyAccountNumTxt = (EditText) mainView.findViewById(R.id.txt_buy_account);
		weightTxt = (EditText) mainView.findViewById(R.id.txt_weight);

		weightContainer = (LinearLayout) mainView.findViewById(R.id.container_weight);
		makeContainer = (FrameLayout) mainView.findViewById(R.id.btn_make_container);
		specContainer = (FrameLayout) mainView.findViewById(R.id.btn_spec_container);
		memoContainer = (FrameLayout) mainView.findViewById(R.id.btn_memo_container);

		specBtn = (Button) mainView.findViewById(R.id.btn_spec);
		makeBtn = (Button) mainView.findViewById(R.id.btn_make);
		memoBtn = (Button) mainView.findViewById(R.id.btn_memo);

		specTxt = (TextView) mainView.findViewById(R.id.txt_spec);
		makeTxt = (TextView) mainView.findViewById(R.id.txt_make);
		memoTxt = (TextView) mainView.findViewById(R.id.txt_memo);

		minusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_minus);
		plusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_plus);
		minusWeightBtn = (Button) mainView.findViewById(R.id.btn_weight_minus);
		plusWeightBtn = (Button) mainView.findViewById(R.id.btn_weight_plus);

		cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button) mainView.findViewById(R.id.btn_confirm);

		containerView.addView(mainView);

		// Fetched here rather than in the constructor, yet still before any initWithData call,
		// which is the first place it is read.
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);

	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();

	}

	/**
	 * Both counters restart at 1, so the fields show "1.0", since String.valueOf on a double keeps
	 * the decimal.
	 */
	public void initWithData(Menu menu) {
		this.menu = menu;
		menuNameTxt.setText(menu.getName());
		buyAccountUnitTxt.setText(menu.getBuyAccount());
		weightUnitTxt.setText(menu.getAccount());
		priceTxt.setText(String.valueOf(menu.getPrice()));

		buyAccount = 1;
		weightAccount = 1;
		instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
		weightTxt.setText(String.valueOf(weightAccount));

		this.initExtraOperItems();
	}

	/**
	 * Counters and fields start from the instance's stored numbers, and the units come from the
	 * instance rather than from a menu.
	 */
	public void initWithData(Instance instance) {
		this.instance = instance;
		menuNameTxt.setText(instance.getName());
		buyAccountUnitTxt.setText(instance.getUnit());
		weightUnitTxt.setText(instance.getAccountUnit());
		priceTxt.setText(String.valueOf(instance.getPrice()));

		buyAccount = instance.getNum();
		weightAccount = instance.getAccountNum();
		instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
		weightTxt.setText(String.valueOf(weightAccount));

		this.initEditExtraOperItems();
	}

	/**
	 * Shows only the rows the instance already has a value for. It copies the taste into
	 * selectedTaste so that confirming without opening the memo view keeps it.
	 */
	private void initEditExtraOperItems(){
		this.resetExtraOperItems();

		if (instance != null) {
			if(instance.isTwoAccount()){
				weightContainer.setVisibility(View.VISIBLE);
			}
			if(StringUtils.isNotBlank(instance.getSpecDetailName())){
				specContainer.setVisibility(View.VISIBLE);
				specTxt.setText(instance.getSpecDetailName());
			}
			if(StringUtils.isNotBlank(instance.getMakeName())){
				makeContainer.setVisibility(View.VISIBLE);
				makeTxt.setText(instance.getMakeName());
			}

			if(StringUtils.isNotBlank(instance.getTaste())){
				memoTxt.setText(instance.getTaste());
				selectedTaste = instance.getTaste();
			}
		}
	}

	/**
	 * The spec and make rows appear only when the cache holds at least one option for this menu
	 * id. A null or empty list keeps the row hidden.
	 */
	private void initExtraOperItems(){
		this.resetExtraOperItems();
		if (menu != null) {
			if(Base.TRUE.equals(menu.getIsTwoAccount())){
				weightContainer.setVisibility(View.VISIBLE);
			}
			List<SpecDetailVO> specDetailVOs = cacheService.getSpecDetailVO(menu.getId());
			if(specDetailVOs != null && specDetailVOs.size() >0){
				specContainer.setVisibility(View.VISIBLE);
			}

			List<MakeVO> makeVOs = cacheService.getMakeVO(menu.getId());
			if(makeVOs != null && makeVOs.size() >0){
				makeContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs before either setup so that a choice left from the previous dish cannot carry into the
	 * next one. INVISIBLE, unlike GONE, keeps the rows' space in the layout.
	 */
	private void resetExtraOperItems(){
		specTxt.setText("");
		makeTxt.setText("");
		memoTxt.setText("");
		this.selectedTaste = "";
		this.selectedMakeVO = null;
		this.selectedSpecDetailVO = null;

		weightContainer.setVisibility(View.INVISIBLE);
		specContainer.setVisibility(View.INVISIBLE);
		makeContainer.setVisibility(View.INVISIBLE);
	}

	public void initButtonEvent() {
		minusBuyAccountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				minusInstanceAccount();
			}
		});

		plusBuyAccountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plusInstanceAccount();
			}
		});

		minusWeightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				minusWeight();
			}
		});

		plusWeightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plusWeight();
			}
		});

		specBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSpecView();
			}
		});

		makeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMakeView();
			}
		});

		memoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMemoView();
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmInstance();
			}
		});
	}


	/**
	 * The option list is filled from menu; the chosen item comes back through finishSelectSpec or
	 * finishSelectMake.
	 */
	private void showSpecView() {
		instanceExtraOper.initWithData(menu,InstanceExtraOper.SPEC);
		this.menuModule.instanceExtraOperViewSlideIn();
	}

	private void showMakeView() {
		instanceExtraOper.initWithData(menu,InstanceExtraOper.MAKE);
		this.menuModule.instanceExtraOperViewSlideIn();
	}

	/**
	 * Only the memo path tells the extra-option panel which view opened it, before filling it.
	 */
	private void showMemoView() {
		instanceExtraOper.setInvokeView(InstanceExtraOper.INSTANCEOPER);
		instanceExtraOper.initWithData(menu,InstanceExtraOper.MEMO);
		this.menuModule.instanceExtraOperViewSlideIn();
	}

	/**
	 * Both fields are parsed here only to check them. On empty or non-numeric text the method
	 * returns, and the panel stays open with no message.
	 */
	private void confirmInstance(){
		try{
			Double.valueOf(String.valueOf(instanceBuyAccountNumTxt.getText()));
			Double.valueOf(String.valueOf(weightTxt.getText()));
		}catch(NumberFormatException e){
			return;
		}
		// The == compares Short references, not values. It matches when type holds the same box as
		// NEW_TYPE, which autoboxing of 0 gives because Short.valueOf caches small values.
		if(NEW_TYPE == type){
			this.newMenuInstance();
			// The instance is handed to the bill before finishSetExtraInfo copies make, spec and
			// taste onto the same object. The panel hides only if that copy returns true.
			this.addNormalInstance();
			if(this.finishSetExtraInfo()){
				this.hide();
			}
		}else{
			if(this.finishSetExtraInfo()){
				// The stored count comes from the field text, not from buyAccount, because the
				// user can type into the field directly. Empty or non-numeric text is turned
				// away at the start of confirmInstance, leaving the panel open.
				instance.setNum(NumberUtils.round(Double.valueOf(String.valueOf(instanceBuyAccountNumTxt.getText()))));
				instance.setAccountNum(NumberUtils.round(Double.valueOf(String.valueOf(weightTxt.getText()))));
				// After the service call the bill list is redrawn, so the edited row shows its new
				// values.
				instanceService.updateInstanceWithDetail(instance.getId(), instance.getNum(), instance.getAccountNum(), instance.getMakeId(), instance.getMakeName(), instance.getSpecDetailId(), instance.getTaste(), false, false, platform.getOpUserId(), instance.getIsWait());
				this.orderBill.renderInstanceList();
				this.hide();
			}
		}
	}

	/**
	 * Copies the picked make and spec onto instance only when one was picked, so an edit with no
	 * new choice keeps the old ones. Taste is always written, so an empty selectedTaste stores an
	 * empty string. Any exception, such as a null nested object in a picked option, is printed and
	 * turned into false, which keeps the panel open.
	 */
	private boolean finishSetExtraInfo(){
		try{
			if(selectedMakeVO != null){
				instance.setMakeId(selectedMakeVO.getMenuMake().getMakeId());
				instance.setMakeName(selectedMakeVO.getMake().getName());
				instance.setMakePrice(selectedMakeVO.getMenuMake().getMakePrice());
				instance.setMakePriceMode(selectedMakeVO.getMenuMake().getMakePriceMode());
			}
			if(selectedSpecDetailVO != null){
				instance.setSpecDetailId(selectedSpecDetailVO.getMenuSpecDetail().getSpecItemId());
				instance.setSpecDetailName(selectedSpecDetailVO.getSpecDetail().getName());
				instance.setSpecDetailPrice(selectedSpecDetailVO.getMenuSpecDetail().getPriceScale());
				instance.setSpecPriceMode(selectedSpecDetailVO.getMenuSpecDetail().getPriceMode());
			}
			instance.setTaste(this.selectedTaste);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	private void addNormalInstance(){
		this.orderBill.addNormalInstance(instance);
	}

	/**
	 * Reads menu and both fields, so initWithData(Menu) must have run and the fields must hold
	 * numbers, or Double.valueOf throws NumberFormatException.
	 */
	public void newMenuInstance(){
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
		instance.setIsWait(Base.FALSE);
		// A new line starts with isWait false and status STATUS_WAIT_SEND, tagged with the current
		// operator id.
		instance.setStatus(Instance.STATUS_WAIT_SEND);
		instance.setOpUserId(platform.getOpUserId());
	}

	/**
	 * Steps down by one but never below 1; at 1 the press does nothing. The step starts from the
	 * counter, not the field: if the user typed 5 while the counter was 3, minus shows 2.0.
	 */
	private void minusInstanceAccount() {
		if(buyAccount > 1){
			--buyAccount;
			instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
		}
	}

	/**
	 * No upper bound. For example, with the counter at 1 and the user having typed 7, plus writes
	 * 2.0 over the typed value.
	 */
	private void plusInstanceAccount() {
		++buyAccount;
		instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
	}

	/**
	 * Same floor of 1 as the count, applied to the weight row.
	 */
	private void minusWeight() {
		if(weightAccount > 1){
			--weightAccount;
			weightTxt.setText(String.valueOf(weightAccount));
		}
	}

	/**
	 * Unbounded, like plusInstanceAccount.
	 */
	private void plusWeight() {
		++weightAccount;
		weightTxt.setText(String.valueOf(weightAccount));
	}

	/**
	 * Both interface methods are left empty here.
	 */
	@Override
	public void itemSelect() {
	}

	@Override
	public void setVisibility(int type) {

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
	 * Called back by the extra-option panel. The choice is only held and shown here; it reaches
	 * instance when confirm runs finishSetExtraInfo.
	 */
	public void finishSelectMake(MakeVO makeVO) {
		this.selectedMakeVO = makeVO;
		this.makeTxt.setText(makeVO.getMake().getName());
	}

	public void finishSelectSpec(SpecDetailVO specDetailVO) {
		this.selectedSpecDetailVO = specDetailVO;
		this.specTxt.setText(specDetailVO.getSpecDetail().getName());
	}

	/**
	 * The full taste text is kept for saving, while the label shows it through formatLongStr with
	 * a limit of 40.
	 */
	public void finishSelectMemo(String tasteName) {
		this.selectedTaste = tasteName;
		this.memoTxt.setText(StringUtility.formatLongStr(tasteName, 40));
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
	 * Cancel and a successful confirm both end here. menuModule slides the view out without
	 * removing it, so its state stays until the next initWithData.
	 */
	public void hide() {
		this.menuModule.instanceOperViewSlideOut();
	}

}
