/*
 * Drives one row in the set-meal screen that shows a single child dish and its buttons. The
 * constructor looks up services and calls init, which inflates the layout and binds the click
 * listeners. initWithInstanceData then stores an Instance and renders it. That stored instance is
 * the shared state: it is null until initWithInstanceData runs, and the click handlers read it.
 * Select, replace, edit and delete call the suit instance service first and then report to the
 * parent ISuitOper, which maintains the surrounding list and totals.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISuitChildItem;
import com.elnolin.eatery.deskbook.ISuitOper;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.InstanceOper;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISuitInstanceService;

import org.apache.commons.lang3.StringUtils;

/**
 * 套菜模块 子套餐项item
 */
public class SuitChildItem extends AbstractTimerItem implements IViewItem, ISuitChildItem {
	
	/**
	 * Supplies the bean factory, the system handler used for timing, and the operator id passed to
	 * every service call.
	 */
	private Platform platform;
	
	private DeskBookApplication application;
	
	private LayoutInflater inflater;
	
	/**
	 * Used to resolve string resources and to post work to the UI thread.
	 */
	private MainActivity context;
	
	/**
	 * The row has two button groups: this one shows while unselected and editOperContainer shows
	 * while selected.
	 */
	private LinearLayout viewOperContainer;
	
	private LinearLayout editOperContainer;
	
	/**
	 * Parent callback that tracks the current selection, removes rows and refreshes totals.
	 */
	private ISuitOper suitOper;
	
	private ISuitInstanceService suitInstanceService;
	
	private ICacheService cacheService;
	
	private InfoBox infoBox;
	
	private IExceptionHandler exceptionHandler;
	
	private View suitChildView;
	
	private TextView suitMenuNameTxt;
	
	private TextView suitMenuNameTxt2;
	
	private TextView signTxt;
	
	private TextView menuWeightTxt;
	
	private TextView menuWeightUnitTxt,
	
	menuNumUnitTxt;
	
	private TextView menuNumTxt,
	
	specTxt,
	
	tasteTxt,
	
	makeTxt;
	
	private Button changeChildBtn,
	
	editChildBtn,
	
	delChildBtn,
	
	suitChildBtn;
	
	private View backImg;
	
	/**
	 * Stays null until initWithInstanceData is called. Most methods dereference it without a
	 * check, so they must not run before then.
	 */
	private Instance instance;
	
	/**
	 * These two modes only pick the label of the delete button in initOperMode; any other value
	 * leaves the label unchanged.
	 */
	public static final short DELETE_OPER_MODE = 1;
	
	public static final short CANCEL_OPER_MODE = 2;
	
	public SuitChildItem(DeskBookApplication application,MainActivity context,ISuitOper suitOper,LayoutInflater inflater) {
		this.application = application;
		// The platform must be assigned before the two bean lookups below, which go through its
		// bean factory.
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.suitOper = suitOper;
		this.suitInstanceService = platform.getBeanFactory().getBean(ISuitInstanceService.class);
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		// init comes last because the listeners it binds capture exceptionHandler, which must
		// already be assigned.
		init();
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.core.ui.IViewItem#init()
	 */
	@Override
	public void init() {
		// The views must be found before listeners can be attached, so this order cannot be
		// swapped.
		initMainView();
		initButtonEvent();
	}
	
	/**
	 * 绑定page 对象
	 */
	private void initMainView(){
		// Inflated with no parent, so the row is detached until a caller adds getSuitChildView()
		// to a layout.
		suitChildView = inflater.inflate(R.layout.suit_child_item,null);
		// The tag lets code that holds only the View get back to this item.
		suitChildView.setTag(this);
		//普通操作容器
		viewOperContainer = (LinearLayout) suitChildView.findViewById(R.id.view_container);
		//编辑操作容器
		editOperContainer = (LinearLayout) suitChildView.findViewById(R.id.edit_container);
		//套餐名
		suitMenuNameTxt = (TextView) suitChildView.findViewById(R.id.txt_suit_name);
		suitMenuNameTxt2 = (TextView) suitChildView.findViewById(R.id.txt_suit_name2);
		//标记
		signTxt = (TextView) suitChildView.findViewById(R.id.txt_sign);
		//克重
		menuWeightTxt = (TextView) suitChildView.findViewById(R.id.txt_menu_weight);
		menuWeightUnitTxt = (TextView) suitChildView.findViewById(R.id.txt_weight_unit);
		//数量
		menuNumTxt = (TextView) suitChildView.findViewById(R.id.txt_menu_num);
		menuNumUnitTxt = (TextView) suitChildView.findViewById(R.id.txt_num_unit);
		//规格
		specTxt = (TextView) suitChildView.findViewById(R.id.txt_spec);
		//口味
		tasteTxt = (TextView) suitChildView.findViewById(R.id.txt_memo);
		//做法
		makeTxt = (TextView) suitChildView.findViewById(R.id.txt_make);
		//替换按钮
		changeChildBtn = (Button) suitChildView.findViewById(R.id.btn_change_child);
		//编辑按钮
		editChildBtn = (Button) suitChildView.findViewById(R.id.btn_edit_child);
		//删除按钮
		delChildBtn =  (Button) suitChildView.findViewById(R.id.btn_del_child);
		//子菜
		suitChildBtn = (Button) suitChildView.findViewById(R.id.btn_suit);
		//退菜时显示
		backImg = suitChildView.findViewById(R.id.img_back);
	}
	
	/**
	 * 初始化数据view
	 */
	private void initDataView(){
		// Both name fields receive the same text.
		suitMenuNameTxt.setText(this.instance.getName());
		suitMenuNameTxt2.setText(this.instance.getName());
		menuNumTxt.setText(String.valueOf(this.instance.getNum()));
		menuNumUnitTxt.setText(this.instance.getUnit());
		// isNotBlank treats null, empty and whitespace alike. A spec of "Large" shows "(Large)",
		// and a blank spec shows nothing; the make and taste lines follow the same rule.
		specTxt.setText(StringUtils.isNotBlank(this.instance.getSpecDetailName()) ? ("(" + this.instance.getSpecDetailName() + ")") : "");
		makeTxt.setText(StringUtils.isNotBlank(this.instance.getMakeName()) ? ("(" +  this.instance.getMakeName() + ")") : "");
		tasteTxt.setText(StringUtils.isNotBlank(this.instance.getTaste()) ? ("(" +  this.instance.getTaste() + ")") : "");
		
		// The constant goes on the left of equals, so a null status simply counts as not
		// cancelled. INVISIBLE keeps the image's layout space.
		if(Instance.STATUS_CANCEL.equals(this.instance.getStatus())){
			backImg.setVisibility(View.VISIBLE);
		} else {
			backImg.setVisibility(View.INVISIBLE);
		}
		
		// For two-account dishes the weight fields show the account quantity and unit. Otherwise
		// they are cleared so values from an earlier instance do not remain.
		if(this.instance.isTwoAccount()){
			//两份账的数量和单位
			menuWeightTxt.setText(String.valueOf(this.instance.getAccountNum()));
			menuWeightUnitTxt.setText(this.instance.getAccountUnit());
		} else {
			menuWeightTxt.setText("");
			menuWeightUnitTxt.setText("");
		}
	
		// Re-run on every bind, because a replacement can change childId and with it whether the
		// dish can be replaced.
		initButtonView();
	}
	
	/**
	 * 根据操作类型,设置操作按钮展示
	 * @param operMode
	 */
	public void initOperMode(short operMode){
		if(DELETE_OPER_MODE == operMode){
			delChildBtn.setText(R.string.delete);
		} else if(CANCEL_OPER_MODE == operMode){
			delChildBtn.setText(R.string.cancel_menu);
		}
	}
	
	/**
	 * 根据子菜是否可变初始化按钮展示
	 */
	private void initButtonView(){
		// Start from hidden and blank; only a cached detail whose isChange equals Base.TRUE
		// reveals the button and the label.
		changeChildBtn.setVisibility(View.INVISIBLE);
		signTxt.setText("");
		if(StringUtils.isNotBlank(instance.getChildId())){
			// If the cache has no detail for this childId, the result is null and the replace
			// button stays hidden.
			SuitMenuDetail suitMenuDetail = cacheService.getSuitMenuDetailsById(instance.getChildId());
			if(suitMenuDetail != null && Base.TRUE.equals(suitMenuDetail.getIsChange())){
				//子菜品可以替换
				changeChildBtn.setVisibility(View.VISIBLE);
				signTxt.setText(context.getString(R.string.changeable));
			}
		}
	}
	
	/**
	 * 绑定button事件
	 */
	private void initButtonEvent(){  
		//子菜按钮,点击选中item
		suitChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			// Each listener is wrapped in OnClickListenerProxy together with exceptionHandler.
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		},this.exceptionHandler));
		//子套餐替换
		changeChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeChildMenu();
			}
		},this.exceptionHandler));
		//编辑子套餐
		editChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editChildInstance();
			}
		},this.exceptionHandler));
		//删除子套餐
		delChildBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChildInstance();
			}
		},this.exceptionHandler));
	}
	
	/**
	 * 
	 * 进行填充初始数据
	 * 
	 */
	public void initWithInstanceData(Instance instance){
		// Assigned before initDataView, which reads it.
		this.instance = instance;
		initDataView();
		// New data always starts in the unselected layout.
		resetSelectStatus();
	}
	

	@Override
	public void itemSelect() {
		// Cancelled dishes cannot be selected, so clicking them does nothing.
		if(!Instance.STATUS_CANCEL.equals(this.instance.getStatus())){
			// The parent is told first so it can handle the previously selected row before this
			// one switches to the edit buttons.
			suitOper.resetCurrentSuitChildItem(this);
			setSelectStatus();
			startTiming(this.platform.getSystemHandler());
		}
	}

	/**
	 * A status other than WAIT_SEND or NORMAL leaves the edit button's visibility as it was last
	 * set.
	 */
	public void setSelectStatus() {
		viewOperContainer.setVisibility(View.INVISIBLE);
		editOperContainer.setVisibility(View.VISIBLE);
		if(Instance.STATUS_WAIT_SEND.equals(instance.getStatus())){
			//未下单的子菜,可以编辑
			setEditable(true);
		} else if(Instance.STATUS_NORMAL.equals(instance.getStatus())){
			//已下单的子菜不可以编辑
			setEditable(false);
		}
	}

	/**
	 * 编辑显示切换
	 * true  可编辑,显示编辑按钮
	 * false 不可编辑,不显示编辑按钮
	 * @param isEditable
	 */
	private void setEditable(boolean isEditable){
		if(isEditable){
			editChildBtn.setVisibility(View.VISIBLE);
		} else {
			editChildBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void resetSelectStatus() {
		// Posted through runOnUiThread so callers on any thread can use it; on the UI thread
		// itself the Runnable runs at once.
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				viewOperContainer.setVisibility(View.VISIBLE);
				editOperContainer.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 替换子套菜
	 */
	private void changeChildMenu(){
		//子菜替换操作页面前的初始化
		suitOper.getMenuModule().getChangeSuitChildOper().init(this,instance);
		//子菜替换页面出场
		suitOper.getMenuModule().changeSuitChildOperViewSlideIn();
	}
	
	/**
	 * 编辑子套菜
	 */
	private void editChildInstance(){
		//编辑子菜类型
		suitOper.getMenuModule().getInstanceOper().setType(InstanceOper.SUIT_CHILD_EDIT_TYPE);
		//编辑子套菜数据
		suitOper.getMenuModule().getInstanceOper().initWithSuitChildItemData(this);
		//子菜编辑出现
		suitOper.getMenuModule().instanceOperViewSlideIn();
	}
	
	/**
	 * 删除子套菜
	 */
	private void deleteChildInstance(){
		// The stored record is removed with its id, account quantity and quantity before the
		// parent drops the row from the screen.
		suitInstanceService.removeChildInstance(instance.getId(), instance.getAccountNum(), instance.getNum(), platform.getOpUserId());
		suitOper.removeChildInstance(this);
	}

	/**
	 * 替换子套菜数据
	 */
	public void changeChildInstance(ChangeSuitMenuItem changeSuitMenuItem) {
		SuitMenuChange suitMenuChange = changeSuitMenuItem.getSuitMenuChange();
		// Replacing a dish with the same menu id is a no-op, as is a null change or an unbound
		// row.
		if(suitMenuChange != null && instance != null && !StringUtils.equals(instance.getMenuId(), suitMenuChange.getMenuId())){
			// Quantity and account quantity carry over from the current dish. The null arguments
			// leave the other fields unspecified.
			Instance changeInstance = suitInstanceService.changeChildInstance(instance.getId(), suitMenuChange.getMenuId(), 
					instance.getNum(), instance.getAccountNum(), null, null, null, null,false,platform.getOpUserId(), platform.getOpUserId());
			if(changeInstance != null){
				// The parent receives the old instance before this.instance is overwritten, so it
				// can still identify the old entry.
				suitOper.changeChildInstance(instance, changeInstance,this);
				
				//更新为替换后的子菜
				this.instance = changeInstance;
				//重新初始化控件
				initDataView();
				//重置 合计数据
				suitOper.refreshTotalInfo();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.elnolin.eatery.deskbook.ISuitChildItem#editSuitChildInstance(com.elnolin.eatery.work.bo.Instance)
	 */
	@Override
	public void editSuitChildInstance(Instance childinstance) {
		// A null argument makes no service call and only shows a failure tip.
		if(childinstance != null){
			Instance updateInstance = suitInstanceService.updateChildInstance(childinstance.getId(), childinstance.getNum(), childinstance.getAccountNum(), 
					childinstance.getTaste(), childinstance.getMakeId(), childinstance.getMakeName(),childinstance.getSpecDetailId(),false, platform.getOpUserId());
			// A null result from the service leaves the current instance and display unchanged.
			if(updateInstance != null){
				instance = updateInstance;
				//数据修改后重新初始化控件
				initDataView();
			}
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"菜肴数据有误,修改失败!");
		}
	}
	
	

	/**
	 * 修改自定义子套菜
	 */
	public void editCustomSuitChildInstance(CustomMenuVO customMenu) {
		if(customMenu != null){
			
			// The id and lastVer come from the stored instance, and every other field comes from
			// customMenu. The operator id is passed twice.
			Instance updateInstance = suitInstanceService.updateSelfChildInstanceWithPrice(this.instance.getId(), 
					customMenu.getName(), customMenu.getNum(), 
					customMenu.getNumUnit(), customMenu.getWeight(), 
					customMenu.getWeightUnit(), customMenu.getPrice(), 
					customMenu.getGroupKindMenuId(), customMenu.getMemo(), 
					"", customMenu.getProducePlanId(), this.instance.getLastVer(), 
					platform.getOpUserId(), platform.getOpUserId());
			
			// As with editSuitChildInstance, a null update keeps the old data on screen.
			if(updateInstance != null){
				instance = updateInstance;
				//数据修改后重新初始化控件
				initDataView();
			}
			
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"菜肴数据有误,修改失败!");
		}
	}

	/**
	 * @return the suitChildView
	 */
	public View getSuitChildView() {
		// The detached root created in initMainView; the caller is responsible for adding it to a
		// layout.
		return suitChildView;
	}
	
	/**
	 * @return the instance
	 */
	@Override
	public Instance getInstance() {
		return instance;
	}

	/* (non-Javadoc)
	 * @see com.elnolin.embed.core.ui.IViewItem#setVisibility(int)
	 */
	@Override
	public void setVisibility(int visibility) {
		// Applies to the whole row, including both button groups.
		suitChildView.setVisibility(visibility);
	}



}
