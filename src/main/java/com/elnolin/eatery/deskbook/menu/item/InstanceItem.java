/*
 * Shows one ordered dish as a row of the order bill and runs its operations. The constructor
 * fetches services, inflates the row and wires every button; initWithInstance then binds an
 * Instance, looks up its dish unless it is self-made, and sets the status icons, discount display
 * and layout. Tapping a row that is not cancelled makes it the bill's current item and opens the
 * edit panel for unsent dishes or the cancel panel for sent ones. Each operation calls
 * IInstanceService and then asks OrderBill to re-render the list. Urging and authorised returns go
 * through PermissionBox, which calls permissionValidated back and stores the approving operator in
 * opUserId.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.common.AbstractTimerItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.IPermissionValidate;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.NumInputBox;
import com.elnolin.eatery.deskbook.common.PermissionBox;
import com.elnolin.eatery.deskbook.menu.OrderBill;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * IPermissionValidate lets PermissionBox call permissionValidated on this row once an operator
 * passes a check.
 */
public class InstanceItem extends AbstractTimerItem implements IViewItem, IPermissionValidate {

	private DeskBookApplication application;
	private Platform platform;
	private MainActivity context;
	private LayoutInflater inflater;
	// 订单对象
	private Instance instance;
	private Menu menu;
	private Order order;
	// 订单view
	private View instanceView;
	private FrameLayout instanceContainer;
	private LinearLayout viewOperContainer;
	private LinearLayout editOperContainer;
	private LinearLayout cancelOperContainer;
	private TextView seqNoTxt;
	private TextView itemNameTxt;
	private TextView itemNameTxt1;
	private TextView itemNameTxt2;
	private TextView specTxt;
	private TextView makeTxt;
	private TextView itemNumTxt;
	private TextView itemWeightTxt;
	private ImageView unsendImg;
	private ImageView backImg;
	private ImageView ratioImg;
	// 等待
	private TextView isWaitTxt;
	private TextView isWaitTxt1;
	private TextView isWaitTxt2;

	private LinearLayout discountContainer;
	private TextView ratioTxt;
	private TextView priceTxt;
	private TextView priceTxt1;
	private TextView discountPriceTxt;
	private Button instanceBtn;
	private Button editInstanceBtn;
	private Button changeBtn;
	private Button urgeInstanceBtn;
	private Button delInstanceBtn;
	private Button cancelInstanceBtn;
	private Button changePriceBtn;

	/**
	 * Set only by permissionValidated, to the operator who passed the last check.
	 */
	private String opUserId;

	private ICacheService cacheService;
	private IInstanceService instanceService;

	private OrderBill orderBill;
    private InfoBox infoBox;
	private IExceptionHandler exceptionHandler;
	
	// 背景部分布局
	private LinearLayout.LayoutParams instanceContainerParams;
	// 订单数量
	private LinearLayout.LayoutParams numTxtParams;
	// 称重数量
	private LinearLayout.LayoutParams weightTxtParams;

	public InstanceItem(DeskBookApplication application,
			MainActivity context, 
			LayoutInflater inflater, 
			OrderBill orderBill) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.instanceService = platform.getBeanFactory().getBean(IInstanceService.class);
		this.orderBill = orderBill;
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		// init runs last because initOperButtonEvent needs exceptionHandler and the services
		// already set.
		init();
	}

	@Override
	public void init() {
		// 初始化点单项
		initMainView();
		// 初始化订单按钮事件
		initButtonEvent();
		// 初始化操作按钮事件
		initOperButtonEvent();
	}
	
	public void initMainView() {
		// 初始化订单 项
		instanceView = inflater.inflate(R.layout.instance_item, null);
		// The row view carries this item as its tag, so code holding only the view can reach the
		// item.
		instanceView.setTag(this);
		// 菜品操作
		viewOperContainer = (LinearLayout) instanceView.findViewById(R.id.view_oper);
		editOperContainer = (LinearLayout) instanceView.findViewById(R.id.edit_oper);
		cancelOperContainer = (LinearLayout) instanceView.findViewById(R.id.cancel_oper);
		instanceContainer = (FrameLayout) instanceView.findViewById(R.id.instance_container);
		discountContainer = (LinearLayout) instanceView.findViewById(R.id.discount_container);
		isWaitTxt = (TextView) instanceView.findViewById(R.id.txt_is_wait);
		isWaitTxt1 = (TextView) instanceView.findViewById(R.id.txt_is_wait1);
		isWaitTxt2 = (TextView) instanceView.findViewById(R.id.txt_is_wait2);
		itemNameTxt = (TextView) instanceView.findViewById(R.id.item_name_txt);
		itemNameTxt1 = (TextView) instanceView.findViewById(R.id.txt_item_name1);
		itemNameTxt2 = (TextView) instanceView.findViewById(R.id.txt_item_name2);
		specTxt =  (TextView) instanceView.findViewById(R.id.txt_spec);
		makeTxt =  (TextView) instanceView.findViewById(R.id.txt_make);
		itemNumTxt = (TextView) instanceView.findViewById(R.id.txt_item_num);
		itemWeightTxt = (TextView) instanceView.findViewById(R.id.txt_item_weight);
		// 图片状态
		unsendImg = (ImageView) instanceView.findViewById(R.id.img_unsend);
		backImg = (ImageView) instanceView.findViewById(R.id.img_back);
		ratioImg = (ImageView) instanceView.findViewById(R.id.img_ratio);
		seqNoTxt = (TextView) instanceView.findViewById(R.id.txt_item_no);
		ratioTxt = (TextView) instanceView.findViewById(R.id.txt_ratio);
		priceTxt = (TextView) instanceView.findViewById(R.id.txt_price);
		priceTxt1 = (TextView) instanceView.findViewById(R.id.txt_price1);
		discountPriceTxt = (TextView) instanceView.findViewById(R.id.txt_discount_price);
		instanceBtn = (Button) instanceView.findViewById(R.id.btn_instance);
		editInstanceBtn = (Button) instanceView.findViewById(R.id.btn_edit_instance);
		changeBtn = (Button) instanceView.findViewById(R.id.btn_edit_confirm_instance);
		urgeInstanceBtn = (Button)instanceView.findViewById(R.id.btn_urge_instance);
		delInstanceBtn = (Button) instanceView.findViewById(R.id.btn_del_instance);
		cancelInstanceBtn = (Button) instanceView.findViewById(R.id.btn_cancel_instance);
		changePriceBtn = (Button) instanceView.findViewById(R.id.btn_change_price);
		// Widths are fixed in pixels; heights start at 0 and are set by show, hide and renderView.
		instanceContainerParams = new LinearLayout.LayoutParams(298, 0);
		numTxtParams = new LinearLayout.LayoutParams(50, 0);
		weightTxtParams = new LinearLayout.LayoutParams(50,0);
	}
	
	/*
	 * 绑定点单
	 */
	public void initWithInstance(Instance inst) {
		this.instance = inst;
		// A null instance is stored, but nothing is rendered.
		if (this.instance != null) {
			// Self-made dishes have no cached dish, so menu stays null; cancelInstance then always
			// asks for permission, and renderView shows the price button for them directly.
			if (this.instance.getKind() != Instance.KIND_SELF) {
				menu = cacheService.getMenuById(instance.getMenuId());
			} else {
				menu = null;
			}
			initStatus();
			initRatioInfo();
			renderView();
		}
	}

	/*
	 * 初始化状态
	 */
	private void initStatus() {
		// A status other than these three leaves both icons as they were.
		if (this.instance.getStatus() == Instance.STATUS_NORMAL) {
			this.unsendImg.setVisibility(View.INVISIBLE);
			this.backImg.setVisibility(View.INVISIBLE);
		} else if (this.instance.getStatus() == Instance.STATUS_WAIT_SEND) {
			this.unsendImg.setVisibility(View.VISIBLE);
			this.backImg.setVisibility(View.INVISIBLE);
		} else if (this.instance.getStatus() == Instance.STATUS_CANCEL) {
			this.backImg.setVisibility(View.VISIBLE);
			this.unsendImg.setVisibility(View.INVISIBLE);
		}
	}
	
	// 正常状态且折扣率不为100%时显示折扣信息
	private void initRatioInfo() {
		// Clears the discount first, so a reused row never keeps a previous dish's discount.
		resetDiscountInfo();
		// Compares ratio minus 100 with zero: a ratio of 100 shows only the plain price, while a
		// ratio of 85 on a sent dish shows 85 followed by %, the discounted fee, and hides the
		// plain price.
		if (this.instance.getStatus() == Instance.STATUS_NORMAL && !NumberUtils.isZero(this.instance.getRatio() - 100.0)) {
			this.ratioTxt.setText(this.instance.getRatio() + "%");
			this.discountPriceTxt.setText(String.valueOf(this.instance.getRatioFee()));
			this.discountContainer.setVisibility(View.VISIBLE);
			this.priceTxt.setVisibility(View.INVISIBLE);
		}
	}
	
	public void resetDiscountInfo() {
		this.ratioTxt.setText("");
		this.discountPriceTxt.setText("");
		this.discountContainer.setVisibility(View.INVISIBLE);
		this.priceTxt.setVisibility(View.VISIBLE);
	}
	
	private void initButtonEvent() {
		instanceBtn.setOnClickListener(
			new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		});
	}
	
	/**
	 * Each operation listener is wrapped so its exceptions reach the application's handler.
	 */
	private void initOperButtonEvent() {
		editInstanceBtn.setOnClickListener(
            new OnClickListenerProxy(
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	editInstance();
            }
        },exceptionHandler));
		
		changeBtn.setOnClickListener(
            new OnClickListenerProxy(
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change();
            }
        },exceptionHandler));

		// 催菜按钮事件
		urgeInstanceBtn.setOnClickListener(
		    new OnClickListenerProxy(
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urgeInstance();
            }
        },exceptionHandler));
		// 退菜按钮事件
		delInstanceBtn.setOnClickListener(new OnClickListenerProxy(
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInstance();
            }
        },exceptionHandler));
		// 退菜按钮事件
		cancelInstanceBtn.setOnClickListener(
            new OnClickListenerProxy(
			new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelInstance();
			}
		},exceptionHandler));
		
		changePriceBtn.setOnClickListener(
			new OnClickListenerProxy(
            new View.OnClickListener() {
            
                @Override
                public void onClick(View v) {
                    changePrice();
                }
            },exceptionHandler));
	}

	private void editInstance() {
		orderBill.editInstance(this);
	}

	private void deleteInstance() {
		// Cancels the full quantity and weight as the platform's current operator, with no
		// permission step.
		instanceService.cancelInstance(instance.getId(), instance.getNum(), instance.getAccountNum(), null, this.platform.getOpUserId());
		orderBill.renderInstanceList();
	}
	
	private void urgeInstance() {
		PermissionBox permissionBox = application.getMainBoxRegister().getPermissionBox();
		permissionBox.initData(this);
		// The outcome arrives later through permissionValidated with the same permission string.
		permissionBox.validatePermission("INSTANCEURGENCE");
	}

	/*
	 * 修改数量，称重菜品同时修改重量
	 */
	private void change() {
		final NumInputBox numInputBox = application.getMainBoxRegister().getNumInputBox();
		// The weight field is offered only for dishes counted in two units; for others its label
		// is null.
		numInputBox.show("数量(" + instance.getUnit() + ")", instance.getNum(),
				instance.isTwoAccount() ? "重量(" + instance.getAccountUnit() + ")" : null, instance.getAccountNum(),
				new IKeyboardInput() {
			@Override
			public void confirmInput() {
				// The entered number and weight are both sent, and then the whole bill list is
				// redrawn.
				instanceService.editInstaceNumber(instance.getId(), numInputBox.getNum(), numInputBox.getWeight(),
						platform.getOpUserId());
				orderBill.renderInstanceList();
			}

			@Override
			public void letterInput() {
			}
		});
	}
	
	/*
	 * 点单退菜(进入退菜流程，确认权限)
	 */
	private void cancelInstance() {
		// Proceeds directly only when the dish needs no back authorization. Otherwise the
		// permission box checks "INSTANCEBACK", and the cancel arrives through permissionValidated.
		if (this.menu != null && Base.FALSE.equals(this.menu.getIsBackAuth())) {
			confirmCancelInstance(this.platform.getOpUserId());
		} else {
			PermissionBox permissionBox = application.getMainBoxRegister().getPermissionBox();
			permissionBox.initData(this);
			permissionBox.validatePermission("INSTANCEBACK");
		}
	}
	
	/*
	 * 修改单价
	 */
	protected void changePrice() {
		final NumInputBox numInputBox = application.getMainBoxRegister().getNumInputBox();
		// The number field holds the new unit price; the dish's existing memo is passed along
		// unchanged.
		numInputBox.show("单价", instance.getPrice(), null, null, new IKeyboardInput() {
			@Override
			public void confirmInput() {
				instanceService.editInstancePrice(instance.getId(), numInputBox.getNum(), instance.getMemo(),
						platform.getOpUserId());
				orderBill.renderInstanceList();
			}

			@Override
			public void letterInput() {
			}
		});
	}

	@Override
	public void permissionValidated(String opUserId, String permission) {
		// Stored so getOpUserId and the urge thread can read the approving operator.
		this.opUserId = opUserId;
		if ("INSTANCEBACK".equals(permission)) {
			confirmCancelInstance(this.opUserId);
		}else if ("INSTANCEURGENCE".equals(permission)){
			// The urge call runs on a worker thread with the exception handler; its result is
			// applied on the UI thread because it touches views, and a null result shows nothing.
			ThreadUtils.run(new Runnable() {
			    
			    @Override
			    public void run() {
			        final Instance urgeInstance =instanceService.urgeInstance(instance.getId(), InstanceItem.this.opUserId);
			        context.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                    if (urgeInstance != null) {
		                        infoBox.show(context.getString(net.hockeyapp.android.R.string.confirm), "催菜成功!");
		                        // Only the waiting flag is copied from the returned dish, then the
		                        // waiting labels are redrawn.
		                        instance.setIsWait(urgeInstance.getIsWait());
		                        renderIsWaitView();
		                    }
		                }
		            });
			    }
			}, this.exceptionHandler);
		}
	}

	/**
	 * Cancels the full quantity and weight, recorded under the given operator, then redraws the
	 * bill.
	 */
	public void confirmCancelInstance(String opUserId) {
		instanceService.cancelInstance(instance.getId(), instance.getNum(), instance.getAccountNum(), null, opUserId);
		orderBill.renderInstanceList();
	}
	
	/**
	 * Clears the bill's current item, returns this row to its view panel and redraws it; the
	 * status icons and discount are not recalculated.
	 */
	public void refresh() {
		if (instance != null) {
			orderBill.resetCurrentInstanceItem(null);
			this.resetSelectStatus();
			this.renderView();
		}
	}
	
	private void renderView() {
		// The name is written to three views and the fee to two, so every copy in the layout shows
		// the same values.
		itemNameTxt.setText(instance.getName());
		itemNameTxt1.setText(instance.getName());
		itemNameTxt2.setText(instance.getName());
		// Shows the number directly followed by the unit, with no separator.
		itemNumTxt.setText(String.valueOf(instance.getNum() + instance.getUnit()));
		priceTxt.setText(String.valueOf(instance.getFee()));
		priceTxt1.setText(String.valueOf(instance.getFee()));
		renderIsWaitView();
		specTxt.setText(StringUtils.isNotBlank(instance.getSpecDetailName())? "(" + instance.getSpecDetailName() + ")" : "");
		makeTxt.setText(StringUtils.isNotBlank(instance.getMakeName())? "(" + instance.getMakeName() + ")":"");
		// Weighed dishes split the 44-pixel line into 22 for the number and 22 for the weight and
		// show the quantity button; other dishes give the number all 44 and collapse the weight.
		// Set meals always show the quantity button, and self-made dishes always show the price
		// button.
		if (instance.getKind() == Instance.KIND_NORMAL) {
			if (instance.isTwoAccount()) {
				numTxtParams.height = 22;
				weightTxtParams.height = 22;
				itemWeightTxt.setText(instance.getAccountNum() + instance.getAccountUnit());
				showBtn(changeBtn);
			} else {
				numTxtParams.height = 44;
				weightTxtParams.height = 0;
				itemWeightTxt.setText("");
				hideBtn(changeBtn);
			}
			initChangePriceBtn();
		} else if (instance.getKind() == Instance.KIND_SUIT) {
			numTxtParams.height = 44;
			weightTxtParams.height = 0;
			itemWeightTxt.setText("");
			// A set meal with unconfirmed parts shows the unsent icon even when its own status is
			// normal; getNotConfirmCount must not be null here.
			if (instance.getNotConfirmCount().intValue() > 0) {
				unsendImg.setVisibility(View.VISIBLE);
			}
			showBtn(changeBtn);
			initChangePriceBtn();
		} else if (instance.getKind() == Instance.KIND_SELF) {
			if (instance.isTwoAccount()) {
				numTxtParams.height = 22;
				weightTxtParams.height = 22;
				itemWeightTxt.setText(instance.getAccountNum() + instance.getAccountUnit());
				showBtn(changeBtn);
			} else {
				numTxtParams.height = 44;
				weightTxtParams.height = 0;
				itemWeightTxt.setText("");
				hideBtn(changeBtn);
			}
			showBtn(changePriceBtn);
		}
		// Applied after the heights are chosen, so each kind's sizes take effect.
		itemNumTxt.setLayoutParams(numTxtParams);
		itemWeightTxt.setLayoutParams(weightTxtParams);
		if (Base.TRUE.equals(instance.getIsRatio())) {
			ratioImg.setVisibility(View.VISIBLE);
		} else {
			ratioImg.setVisibility(View.INVISIBLE);
		}
	}
	
	private void renderIsWaitView() {
		if (Base.TRUE.equals(instance.getIsWait())) {
			isWaitTxt.setText(context.getString(R.string.waiting_tip));
			isWaitTxt1.setText(context.getString(R.string.waiting_tip));
			isWaitTxt2.setText(context.getString(R.string.waiting_tip));
		} else {
			isWaitTxt.setText("");
			isWaitTxt1.setText("");
			isWaitTxt2.setText("");
		}
	}
	
	private void initChangePriceBtn() {
		// The price button appears only when the dish was found and allows price changes.
		if (menu != null && Base.TRUE.equals(menu.getIsChangePrice())) {
			showBtn(changePriceBtn);
		} else {
			hideBtn(changePriceBtn);
		}
	}

	/**
	 * Buttons are shown or hidden by resizing to 44 by 44 with a 6-pixel left margin, or to 0 with
	 * no margin, rather than by visibility.
	 */
	private void showBtn(Button button) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = 44;
			layoutParams.height = 44;
			layoutParams.leftMargin = 6;
		}
		button.setLayoutParams(layoutParams);
	}
	
	private void hideBtn(Button button) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.width = 0;
			layoutParams.height = 0;
			layoutParams.leftMargin = 0;
		}
		button.setLayoutParams(layoutParams);
	}

	@Override
	public void itemSelect() {
		// Cancelled dishes cannot be selected.
		if (this.instance.getStatus() != Instance.STATUS_CANCEL) {
			orderBill.resetCurrentInstanceItem(this);
			this.setSelectStatus();
		}
	}
	
	/*
	 * 重置选中状态
	 */
	@Override
	public void resetSelectStatus() {
		// Posted through runOnUiThread so the panels change on the UI thread whichever thread
		// calls this.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewOperContainer.setVisibility(View.VISIBLE);
				editOperContainer.setVisibility(View.INVISIBLE);
				cancelOperContainer.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/*
	 * 设置选中状态
	 */
	private void setSelectStatus() {
		viewOperContainer.setVisibility(View.INVISIBLE);
		// Unsent dishes open the edit panel and sent ones the cancel panel; any other status
		// leaves both panels as they were.
		if (instance.getStatus() == Instance.STATUS_WAIT_SEND) {
			editOperContainer.setVisibility(View.VISIBLE);
		} else if (instance.getStatus() == Instance.STATUS_NORMAL) {
			cancelOperContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示
	 */
	public void show() {
		// The row is shown at 46 pixels high or collapsed to 0, not changed by visibility.
		instanceContainerParams.height = 46;
		instanceContainer.setLayoutParams(instanceContainerParams);
	}
	
	/**
	 * 隐藏
	 */
	public void hide() {
		instanceContainerParams.height = 0;
		instanceContainer.setLayoutParams(instanceContainerParams);
	}
	
	public void setSeqNo(int seqNo) {
		seqNoTxt.setText(String.valueOf(seqNo));
	}
	
	public Instance getInstance() {
		return instance;
	}
	
	/**
	 * Only stores the instance; initWithInstance is what renders it.
	 */
	public void setInstance(Instance instance) {
		this.instance = instance;
	}

	public View getInstanceView() {
		return instanceView;
	}

	/**
	 * Replacing the view leaves the child views found in initMainView bound to the old one.
	 */
	public void setInstanceView(View instanceView) {
		this.instanceView = instanceView;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
	
	@Override
	public void setVisibility(int visibility) {
		instanceView.setVisibility(visibility);
	}

	public String getOpUserId() {
		return opUserId;
	}
	
}
