/*
 * Runs the order-operation panel, which holds a head-count counter, the chosen seat and taste
 * labels, and a MemoBook and SeatBook sharing one frame that it switches between by visibility.
 * Selections coming back from those books are written straight into currentOrder, so
 * setCurrentOrder must be called first. Confirming starts at confirmOrderChecked, which validates
 * the count and then, depending on the application's check policy, confirms at once or first shows
 * a login or password box. confirmOrder saves the edits, hands the confirmation to ThreadUtils.run
 * and resets the panel on the UI thread.
 */
package com.elnolin.eatery.deskbook.orderoper;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IAccountValidate;
import com.elnolin.eatery.deskbook.ISeatSelect;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.PermissionBox;
import com.elnolin.eatery.deskbook.common.ProgressBox;
import com.elnolin.eatery.deskbook.common.SendPasswordBox;
import com.elnolin.eatery.deskbook.common.SmallNumButtonView;
import com.elnolin.eatery.deskbook.exception.InputException;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.menu.OrderBill;
import com.elnolin.eatery.deskbook.menu.SeatBook;
import com.elnolin.eatery.deskbook.menu.item.SeatItem;
import com.elnolin.eatery.deskbook.util.SwitchUtil;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.util.StringUtility;
import com.elnolin.embed.vo.LoginResult;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class OrderOperModule extends AbstractViewComponent implements ISeatSelect, IAccountValidate{

	private TextView orderOperTitle;																	// 标题
	private TextView selectedSeatNameTxt;																// 已选择的座位名
	private TextView selectedMemoTxt;																	// 已选择的口味
	private Button memoSettingBtn,selectSeatBtn,waitingBtn,urgeOrderBtn,deleteTasteBtn,deleteSeatNameBtn;
	private Button cancelBtn,confirmBtn,currentBtn;										// 设置口味、选座等操作
	private FrameLayout settingDataView;																// 数据显示视图
	
	private DeskBookApplication application;
	private Platform platform;
	private FrameLayout menuOperContainer;
	private LayoutInflater inflater;
	private MainActivity context;
	private ISystemService systemService;																// 系统服务
	private IOrderService orderService;																	// 订单服务
	private ICacheService cacheService;
	
	private LinearLayout numInputContainer;																// 人数输入框
	private LinearLayout.LayoutParams seatBtnContainerParams;											// 选座区域的view组件
	
	private OrderBill orderBill;
	private MenuModule menuModule;
	private PermissionBox permissionBox;
	private SendPasswordBox sendPasswordBox;
	private InfoBox infoBox;
	private ProgressBox progressBox;
	
	private String seatId;																				// 选中的座位号
	private String opUserId;
	private String taste;
	/**
	 * This is the order being edited. selectTaste, unSelectTaste and the seat methods dereference
	 * it, and confirmOrder replaces it with editOrder's result.
	 */
	private Order currentOrder;
	
	private View orderOperView;																			// 操作视图对象
	private SmallNumButtonView numButtonView;															// 人数编辑控件
	/**
	 * Only confirmOrderChecked writes this, after validation, and confirmOrder reads it. A
	 * confirmation reached through the permission box therefore uses the count validated just
	 * before that box opened.
	 */
	private int peopleCount = 0;																	// 就餐人数 ，通过人数编辑控件获取
	
	private SharedPreferences perferences;
	
	private SeatBook seatBook;																			// 备注与选位功能	
	private String originSeatId;
	private MemoBook memoBook;
	
	
	private IExceptionHandler exceptionHandler;

	/**
	 * setCurrentView shows the seat book for 0 and the memo book for 1. Any other value leaves
	 * both hidden.
	 */
	public static final int SEAT_BOOK_INDEX = 0;														// 选位的index
	public static final int MEMO_BOOK_INDEX = 1;														// 备注的index

	
	public OrderOperModule(DeskBookApplication application,MainActivity context,LayoutInflater inflater,MenuModule menuModule,FrameLayout menuOperContainer) {
		this.application = application;
		this.platform = application.getPlatform();
		this.context = context;
		this.inflater = inflater;
		this.menuOperContainer = menuOperContainer;
		this.menuModule = menuModule;
		this.systemService = this.platform.getBeanFactory().getBean(ISystemService.class);
		this.orderService = this.platform.getBeanFactory().getBean(IOrderService.class);
		this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.progressBox = application.getMainBoxRegister().getProgressBox();
		
		ThreadUtils.run(this, exceptionHandler);
	}

	@Override
	protected void doInitData() {
	}

	@Override
	protected void doLoadView() {
		orderOperView = inflater.inflate(R.layout.order_oper_view, null);
		settingDataView = (FrameLayout)orderOperView.findViewById(R.id.setting_data_view);
		orderOperTitle = (TextView)orderOperView.findViewById(R.id.order_oper_title);
		selectedSeatNameTxt = (TextView)orderOperView.findViewById(R.id.selected_seat_name);
		selectedMemoTxt = (TextView)orderOperView.findViewById(R.id.txt_taste);
		memoSettingBtn = (Button)orderOperView.findViewById(R.id.btn_taste_setting);
		selectSeatBtn = (Button)orderOperView.findViewById(R.id.btn_select_seat);
		waitingBtn = (Button)orderOperView.findViewById(R.id.waiting_btn);
		urgeOrderBtn = (Button)orderOperView.findViewById(R.id.btn_urge_order);
		deleteTasteBtn = (Button)orderOperView.findViewById(R.id.btn_delete_taste);
		deleteSeatNameBtn = (Button)orderOperView.findViewById(R.id.btn_delete_seat_name);
		cancelBtn = (Button)orderOperView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button)orderOperView.findViewById(R.id.btn_confirm);
		seatBtnContainerParams = new LinearLayout.LayoutParams(310, 0);
		numInputContainer = (LinearLayout)orderOperView.findViewById(R.id.num_input_container);
		// Listeners are wired right after the buttons are looked up. The confirm listener is
		// wrapped in OnClickListenerProxy together with the exception handler.
		initOrderOperButtonEvent();
	}

	@Override
	protected void doInitView() {
		permissionBox = application.getMainBoxRegister().getPermissionBox();
		infoBox = application.getInfoBoxRegister().getInfoBox();
		perferences = ShareUtils.getSP(context);
		menuOperContainer.addView(orderOperView);
		
		// 人数的输入
		numButtonView = new SmallNumButtonView(numInputContainer, inflater, context.getString(R.string.people_count));
		numButtonView.show();
		numButtonView.setDigits(2);
		
		// The counter starts at 1 until a seat suggests a number or restoreOrderOper applies the
		// stored value.
		numButtonView.setIntegerNum(1);
		
		// 设置口味
		memoBook = new MemoBook(application, inflater, settingDataView);
		// This must run before any taste is toggled, because MemoBook forwards each change here.
		memoBook.setOrderOperModule(this);
		memoBook.setVisibility(View.VISIBLE);
		// 确认登录对话框
		permissionBox = application.getMainBoxRegister().getPermissionBox();
		permissionBox.setAccountValidate(this);
		
		sendPasswordBox = application.getMainBoxRegister().getSendPasswordBox();
		sendPasswordBox.setOrderOperModule(this);
		
		// 选位对象初始化
		seatBook = new SeatBook(application, inflater, settingDataView);
		seatBook.setContainerModule(this);
	}

	@Override
	protected void doRefreshViewWithData() {
		
	}
	
	// 初始化事件
	private void initOrderOperButtonEvent() {
		// 设置口味按钮的事件
		memoSettingBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingTaste(v);
			}
		});
		
		// 选择座位
		selectSeatBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectSeat(v);
			}
		});
		
		// 删除口味
		deleteTasteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 取消口味的选择
				unSelectTaste();
			}
		});
		
		// 删除座位名称
		deleteSeatNameBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				unSelectSeat();
			}
		});
		
		// 催菜按钮
		urgeOrderBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// 等叫按钮的事件
		waitingBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				SwitchUtil.switchOnClick((Button)v);
			}
		});
		
		// 取消操作
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuModule.hideOrderOperView();
			}
		});
		
		// 确认操作
		confirmBtn.setOnClickListener(new OnClickListenerProxy(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmOrderChecked();
			}
		},exceptionHandler));
	}
	
	
	/**
	 * 口味选择事件
	 * @param taste
	 */
	public void selectTaste(String taste) {
		// Receives the comma-joined names from MemoBook. The delete button shows only when
		// something is selected, and the order memo is replaced with the whole string, which is
		// empty after the last taste is removed.
		selectedMemoTxt.setText(StringUtility.formatLongStr(taste, 8));
		// 显示删除口味的按钮
		if (StringUtils.isNotBlank(taste)) {
			deleteTasteBtn.setVisibility(View.VISIBLE);
		} else {
			deleteTasteBtn.setVisibility(View.INVISIBLE);
		}
		currentOrder.setMemo(taste);
	}
	
	/**
	 * 取消选择口味
	 */
	public void unSelectTaste() {
		selectedMemoTxt.setText("");
		deleteTasteBtn.setVisibility(View.INVISIBLE);
		currentOrder.setMemo(null);
		// Also clears MemoBook's checked rows so that the list matches the cleared label.
		memoBook.resetSelectStatus();
	}

	/**
	 * 选择座位,在选位中选择座位号时的调用
	 * @param seatItem
	 */
	@Override
	public void selectSeat(SeatItem seatItem) {
		// 选择座位事件
		if (seatItem != null) {
			selectedSeatNameTxt.setText(seatItem.getSeat().getName());
			currentOrder.setSeatId(seatItem.getSeat().getId());
			currentOrder.setAreaId(seatItem.getSeat().getAreaId());
			// A seat's suggested count fills the counter only while the user has not touched it.
			// For example, picking a four-seat table after typing 2 keeps 2.
			if (!numButtonView.isHasClicked()) {
				numButtonView.setIntegerNum(seatItem.getSeat().getAdviseNum());
			}
		}
	}
	
	/**
	 * 取消选择座位
	 */
	private void unSelectSeat() {
		// Clears the label and the order's seat and area ids. SeatBook's own selection is left as
		// it is.
		selectedSeatNameTxt.setText("");
		currentOrder.setAreaId(null);
		currentOrder.setSeatId(null);
	}
	
	/**
	 * 转换已选的按钮
	 * @param btn
	 */
	private void switchSelectedBtn(Button btn) {
		// Only one of the taste and seat buttons is highlighted at a time. The previous one turns
		// transparent before the new one gets the selected color.
		if (currentBtn != null) {
			currentBtn.setBackgroundColor(Color.TRANSPARENT);
		}
		currentBtn = btn;
		currentBtn.setBackgroundColor(context.getColor(R.color.form_selected));
	}
	
	/**
	 * 恢复还原可操作区
	 */
	public void restoreOrderOper() {
		if (currentBtn != null) {
			currentBtn.setBackgroundColor(Color.TRANSPARENT);
			currentBtn = null;
		}
		selectedSeatNameTxt.setText("");
		
		// 还原人数
		int peopleNum = Integer.valueOf(ShareUtils.getValue(perferences, "1", "1"));
		numButtonView.setIntegerNum(peopleNum);
		
		// 还原座位
		String seatName = ShareUtils.getValue(perferences, "seatName");
		// A stored seat name fixes the seat: it is shown and the picker is hidden. Without one,
		// the picker stays available and its seats are reset.
		if (StringUtils.isBlank(seatName)) {
			selectSeatBtn.setVisibility(View.VISIBLE);
			seatBook.resetSeatStatus();
		} else {
			selectedSeatNameTxt.setText(seatName);
			selectSeatBtn.setVisibility(View.INVISIBLE);
			seatBook.setVisibility(View.INVISIBLE);
		}
		
		// 还原口味
		selectedMemoTxt.setText("");
		// 隐藏删除口味的按钮
		deleteTasteBtn.setVisibility(View.INVISIBLE);
		memoBook.resetSelectStatus();
		
		// 催菜
		// TODO 目前还没实现，不然显示出来
		urgeOrderBtn.setVisibility(View.INVISIBLE);
		
		// 等叫
		SwitchUtil.setSwitchValue(waitingBtn, Base.FALSE);
	}
	
	
	/**
	 * 确认进行操作
	 */
	public void confirmOrder(final String opUserId) {
		// 确认订单
		if (currentOrder != null) {
			// Nothing happens when no order is set. Otherwise the order is filled from the panel
			// state. The menu time comes from the period orderService matches to the current date,
			// and it is left unchanged when none matches.
			currentOrder.setCurrDate(new Date());
			
			currentOrder.setOpUserId(opUserId);
			// 显示
			currentOrder.setIsHide(Base.FALSE);
			// 设置人数
			currentOrder.setPeopleCount(peopleCount);
			currentOrder.setIsWait(SwitchUtil.getSwitchValue(waitingBtn));
			MenuTime time = orderService.getParticiuleMenuTime(new Date());
			if(time!=null){
				currentOrder.setMenuTimeId(time.getId());
			}
			// 重新编辑一下当前选择的订单
			currentOrder = orderService.editOrder(currentOrder.getId(), 
					currentOrder.getSeatId(), peopleCount, 
					currentOrder.getMemo(), currentOrder.getFeePlanId(), 
					currentOrder.getMenuTimeId(),currentOrder.getIsWait(), 
					currentOrder.getIsPrint(),opUserId);
			// editOrder runs on the calling thread, and its result replaces currentOrder. The
			// confirmation runnable reads currentOrder when it executes.
			ThreadUtils.run(new Runnable() {
				
				@Override
				public void run() {
					progressBox.show();
					orderService.confirmOrder(currentOrder.getId(), null, opUserId);
					// View changes are posted with runOnUiThread. The bill slides out, the panel
					// hides, and the bill info resets (orderBill must already be set via
					// setOrderBill). restoreOrderOper then brings the panel back to its defaults,
					// and the progress box is hidden last.
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							menuModule.orderBillSlideOut();
							menuModule.hideOrderOperView();
							orderBill.resetOrderInfo();
							returnToMenuBook();
							// 还原订单操作的界面
							restoreOrderOper();
							progressBox.hide();
						}
					});
				}
			}, exceptionHandler);
		}
	}
	
	public void returnToMenuBook() {
	}
	
	// 设置口味
	private void settingTaste(View v) {
		// Highlights the button, hides both books and shows only the memo book. selectSeat(View)
		// follows the same steps for the seat book.
		switchSelectedBtn((Button)v);
		resetSettingView();
		memoBook.setVisibility(View.VISIBLE);
	}
	
	// 选择座位
	private void selectSeat(View v) {
		switchSelectedBtn((Button)v);
		resetSettingView();
		seatBook.setVisibility(View.VISIBLE);
	}
	

	/**
	 * 设置当前视图
	 * @param type
	 */
	public void setCurrentView(int type) {
		// 设置当前对应选项的视图
		try {
			memoBook.setVisibility(View.INVISIBLE);
			seatBook.setVisibility(View.INVISIBLE);
			if (type == SEAT_BOOK_INDEX) {
				seatBook.setVisibility(View.VISIBLE);
			} else if (type == MEMO_BOOK_INDEX) {
				memoBook.setVisibility(View.VISIBLE);
			}
		} catch (Throwable e) {
			// Any failure while switching, including books that do not exist yet, is shown through
			// the info box rather than thrown.
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.unknown_exception));
		}
	}
	
	// 还原设置视图
	private void resetSettingView() {
		memoBook.setVisibility(View.INVISIBLE);
		seatBook.setVisibility(View.INVISIBLE);
	}

	@Override
	public void doVisibility(int visibility) {
		orderOperView.setVisibility(visibility);
	}
	
	public void setOrderBill(OrderBill orderBill) {
		this.orderBill = orderBill;
	}
	
	
	public void setOpUserId(String userId) {
		this.opUserId = userId;
	}
	
	public Order getCurrentOrder() {
		return currentOrder;
	}
	
	public void setCurrentOrder(Order order) {
		this.currentOrder = order;
	}

	/**
	 * 订单确认
	 */
	public void confirmOrderChecked(){
		try {
			// A count of zero or less, an InputException and a NumberFormatException each show
			// their own tip and stop before any confirmation starts.
			peopleCount = numButtonView.getIntegerNum();
			if (peopleCount <= 0) {
				infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.peoplecount_not_zero_hit));
				return;
			}
		} catch (InputException e) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.peoplecount_input_hit));
			return;
		} catch (NumberFormatException ne) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),  context.getString(R.string.input_legal_num_tip));
			return ;
		}
		
		// The waiter policy opens the login box, whose accountValidated callback confirms under
		// the logged-in user. The customer policy shows the password box only if a send password
		// is stored, and otherwise confirms at once with operator id "0". Any other policy does
		// nothing.
		String checkPolicy = application.getSendOrderCheckType();
		if(Constants.WAITER_CHECK_TYPE.equals(checkPolicy)){
			permissionBox.initData(this);
			permissionBox.show();
		}else if(Constants.CUSTOMER_CHECK_TYPE.equals(checkPolicy)){
			String sendPassword = ShareUtils.getValue(perferences, "sendPassword", "");
			if(StringUtils.isNotBlank(sendPassword)){
				sendPasswordBox.show();
			}else{
				confirmOrder("0");
			}
		}
	}

	@Override
	public void accountValidated(String username, String password) {
		// 账号验证
		LoginResult loginResult = systemService.login(username, password);
		User user = loginResult.getUser();
		// A null user means the login failed: the box stays open and a tip is shown. On success
		// the box closes and the order is confirmed under the user's id.
		if (user != null) {
			permissionBox.hide();
			confirmOrder(user.getId());
		} else {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), context.getString(R.string.login_fail_tip));
		}
	}

}
