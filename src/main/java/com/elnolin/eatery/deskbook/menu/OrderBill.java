/*
 * Shows the running bill of the current order: a scrollable list of ordered dish lines, the dish
 * count, the total fee and, when a discount applies, the original fee. The doLoadView override
 * inflates the layout and wires the buttons. doInitView then adds that view to the container,
 * fetches services from the bean factory and pre-fills an item pool. doInitData prepares the
 * reload task. An order is started with createOrder or handed in through initOrderData. Each added
 * dish goes through instanceService and then either refreshes a line with the same id or is
 * inserted on top. renderInstanceList reloads all lines and applies them only if neither the order
 * nor the local list changed in the meantime; otherwise it starts again. After each change the
 * totals, the order button's dish count and the menu book's ordered marks are refreshed.
 */
package com.elnolin.eatery.deskbook.menu;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.PermissionBox;
import com.elnolin.eatery.deskbook.menu.item.InstanceItem;
import com.elnolin.eatery.deskbook.orderoper.OrderOperModule;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.constants.SystemConstants;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.IMessageDisplay;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.ShareUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class OrderBill extends AbstractViewComponent{
	

	
	private LinearLayout instanceList;
	private ScrollView   scrollContainer;
	private TextView totalOriginalFeeTxt;
	private TextView totalFeeTxt;
	private TextView instanceCountTxt;
	private TextView seatNameTxt;
	private FrameLayout originalTotalFeeContainer;
	private Button returnBtn;
	private Button confirmBtn;
	private FrameLayout orderBillView;
	
	private IInstanceService instanceService;
	private ICacheService    cacheService;
	private ISystemService   systemService;
	private IOrderService    orderService;
	private InstanceItem   currentInstanceItem;   
 	private Order          currentOrder;
 	private List<Instance>  currentInstances;
 	private Short    validateTag=(short) 0;
 	private SharedPreferences perferences;
 	/**
 	 * Built once by initRenderRunnable and reused for every reload started by renderInstanceList.
 	 */
 	private Runnable  renderInstanceThread;
	
	/**
	 * Recycled line views: resetInstanceItemPool pushes onto it, and addInstanceItem and
	 * renderInstance pop from it before creating new items.
	 */
	private    Stack<InstanceItem>  instanceItemPool;
	
	private DeskBookApplication application;
	private Platform platform;
	private  MainActivity context;    
	private  LayoutInflater inflater;      
	private  FrameLayout containerView;
	
	private MenuModule menuModule;
	private OrderOperModule orderOperModule;
	private IExceptionHandler exceptionHandler;
	private IMessageDisplay  messageDisplay;
	protected PermissionBox  permissionBox;
	private InfoBox  infoBox;
	

	
	public OrderBill(DeskBookApplication application,LayoutInflater inflater,FrameLayout containerView,MenuModule menuModule) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = (MainActivity)this.platform.getCurrentActivity();
		this.inflater = inflater;
		this.containerView = containerView;
		this.menuModule = menuModule;
		this.exceptionHandler = this.application.getExceptionHandler();
		this.messageDisplay = this.application.getDeskBookMessageDisplay();
		this.permissionBox = this.application.getMainBoxRegister().getPermissionBox();
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		// The view fields are still unset at this point; doLoadView assigns them.
		ThreadUtils.run(this);
	}

	@Override
	protected void doVisibility(int visibility) {
		this.orderBillView.setVisibility(visibility);
	
		
	}

	@Override
	protected void doInitData() {
		this.initRenderRunnable();
	
	}

	@Override
	protected void doLoadView() {
		
		this.orderBillView = (FrameLayout) this.inflater.inflate(R.layout.order_bill, null);
		this.instanceList = (LinearLayout) this.orderBillView.findViewById(R.id.instance_list);
		this.scrollContainer = (ScrollView)this.orderBillView.findViewById(R.id.scroll_container);
		this.instanceCountTxt = (TextView) this.orderBillView.findViewById(R.id.txt_instance_count);
		this.totalFeeTxt = (TextView) this.orderBillView.findViewById(R.id.txt_total_fee);
		this.seatNameTxt = (TextView) this.orderBillView.findViewById(R.id.txt_seat);
		this.originalTotalFeeContainer = (FrameLayout) this.orderBillView.findViewById(R.id.original_total_fee_container);
		// Kept hidden until refreshOrderFeeInfo finds that the discounted total differs from the
		// original one.
		this.originalTotalFeeContainer.setVisibility(View.INVISIBLE);
		this.totalOriginalFeeTxt = (TextView) this.orderBillView.findViewById(R.id.txt_total_fee_original);
		
		this.returnBtn = (Button) this.orderBillView.findViewById(R.id.btn_return);
		this.confirmBtn = (Button) this.orderBillView.findViewById(R.id.btn_confirm);
		this.initButtonEvent();
	}
	
	private   void    initButtonEvent(){
		
		this.returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The return button logs out through the activity instead of only closing this
				// view.
				OrderBill.this.context.logout();
				
			}
		});
		
		this.confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OrderBill.this.confirmOrder();
						
					}
				}, this.exceptionHandler));
		
		
	}
	
	private  void   confirmOrder(){
		
		// orderOperModule must have been set with setOrderOperModule. The order is handed over
		// before restoreOrderOper so the restore works on it.
		if(this.currentOrder!=null){
		
			this.menuModule.showOrderOperView();
			this.orderOperModule.setCurrentOrder(this.currentOrder);
			this.orderOperModule.restoreOrderOper();
			
		}else{
			
			this.infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"请先点单！");
		}
	}

	 

	@Override
	protected void doInitView() {
		
		    this.perferences = ShareUtils.getSP(this.context);
		    this.instanceItemPool = new Stack<InstanceItem>();
		    // orderBillView comes from doLoadView, so that hook must have run before this one.
		    this.containerView.addView(this.orderBillView);
		    this.systemService = this.platform.getBeanFactory().getBean(ISystemService.class);
		    this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		    this.orderService = this.platform.getBeanFactory().getBean(IOrderService.class);
		    this.instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
		    // The seat name comes from the "seatName" preference and falls back to an empty
		    // string.
		    this.seatNameTxt.setText(ShareUtils.getValue(this.perferences, "seatName", ""));
		    this.permissionBox.hide();
		    // Pre-builds ten line items so the first dishes need no new inflation.
		    this.initItemPool();
		
	}

	@Override
	protected void doRefreshViewWithData() {
		
	}
	
	
	public  void    initOrderData(Order  order){
		
		// The order is replaced before the reload starts, so the background task reads the new
		// one.
		this.currentOrder = order;
		this.renderInstanceList();
		
	}
	
	
 	public   void    createOrder(){
		
		// The draft order gets the current date, the seat and area ids from preferences, one
		// guest, printing on, and is neither hidden nor waiting. The order returned by
		// orderService replaces the draft, so later instances use its id.
		this.currentOrder = new Order();
		
		this.currentOrder.setCurrDate(new Date());
		this.currentOrder.setIsHide(Base.FALSE);
		this.currentOrder.setSeatId(ShareUtils.getValue(perferences, "seatId", ""));
		this.currentOrder.setAreaId(ShareUtils.getValue(perferences, "areaId", ""));
		this.currentOrder.setPeopleCount(1);
		this.currentOrder.setIsPrint(Base.TRUE);
		this.currentOrder.setIsWait(Base.FALSE);
		
	    this.currentOrder   =orderService.createOrder(this.currentOrder,"0",SystemConstants.BOOK_TYPE_SINGLE);
		
	}
 	

 	

	public  void   addNormalInstance(Instance   instance){

		// currentOrder must already be set through createOrder or initOrderData, because its id is
		// attached to the instance.
		instance.setOrderId(this.currentOrder.getId());
		
		Instance inst = this.instanceService.addInstance(instance, false,platform.getOpUserId());
		// A null result from the service leaves the bill unchanged and only shows a failure tip.
		if(inst!=null){

			this.addInstanceItem(inst);

		}else{
			
			this.infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"点菜失败，请重新操作");

		}
	}


	
	
	/**
	 * If a shown line already carries this instance's id, that line is refreshed in place and the
	 * list entry is replaced. Otherwise a new line is inserted at the top with seqNo equal to the
	 * list size. For example, the third distinct dish gets 3 and appears first.
	 */
	private  void   addInstanceItem(Instance  instance){
		
		InstanceItem   instanceItem = this.getMergeAbleInstanceItem(instance);
		if(instanceItem!=null){
			
			instanceItem.setInstance(instance);
			instanceItem.refresh();
			this.mergeInstance(instance);
		}else{

			if (!this.instanceItemPool.isEmpty()) {

				instanceItem = this.instanceItemPool.pop();
			} else {
			instanceItem = new InstanceItem(this.application, this.context,this.inflater,this);
			}

			instanceItem.initWithInstance(instance);
			instanceItem.setOrder(this.currentOrder);
			
			// Creating a new list changes the list's identity, which the reload task in
			// initRenderRunnable detects so it does not overwrite this addition.
			if(this.currentInstances==null||this.currentInstances.isEmpty()){
			   this.currentInstances = new ArrayList<Instance>();
			}
			this.currentInstances.add(instance);
			instanceItem.setSeqNo(this.currentInstances.size());
			this.instanceList.addView(instanceItem.getInstanceView(),0);
			
			// The scroll is posted so it runs after the new top child is laid out, bringing the
			// newest line into view.
			this.scrollContainer.post(new Runnable(){
				public void run(){
					OrderBill.this.scrollContainer.fullScroll(ScrollView.FOCUS_UP);
				}
				});
		}
		
		this.refreshOrderFeeInfo();
		this.refreshKindMenuStatus(); //刷新菜肴状态信息
	}
	
	/**
	 * The same instance list feeds the parent-kind, sub-kind and horizontal-kind order marks in
	 * the menu book.
	 */
	public  void  refreshKindMenuStatus(){
	
		    this.menuModule.getMenuBook().initParentKindMenuOrderStatus(this.currentInstances);
			this.menuModule.getMenuBook().initSubKindMenuOrderStatus(this.currentInstances);
			this.menuModule.getMenuBook().initKindMenuHOrderStatus(this.currentInstances);
		
		
	}
	
	/**
	 * 刷新点单金额
	 */
	public void  refreshOrderFeeInfo(){
		
		// Cancelled instances count neither toward the dish number nor toward either sum. Example:
		// fees 30 and 20 with discounted fees 27 and 20 give a fee of 50 and a ratioFee of 47.
		// Because they differ, 50 is shown as the original and 47 as the total; equal sums show
		// only the total.
		if(this.currentInstances!=null&&this.currentInstances.size()>0){
		  
			int count = 0;
			double fee = 0;
			double ratioFee = 0;

			for (int i = 0; i < this.currentInstances.size(); i++) {

				if(this.currentInstances.get(i).getStatus()!=Instance.STATUS_CANCEL){
					
					count++;
					fee += this.currentInstances.get(i).getFee();
					ratioFee +=this.currentInstances.get(i).getRatioFee();
					
				}
			}

			this.instanceCountTxt.setText(String.valueOf(count));
			this.menuModule.refreshOrderButtonDishNum(count);
			// NumberUtils.isZero checks the double difference instead of comparing the two sums
			// with ==.
			if(NumberUtils.isZero(fee-ratioFee)){
				
				this.originalTotalFeeContainer.setVisibility(View.INVISIBLE);
				this.totalFeeTxt.setText(String.valueOf(NumberUtils.format2(fee)));
				
			}else{
				this.totalOriginalFeeTxt.setText(String.valueOf(NumberUtils.format2(fee)));
				this.originalTotalFeeContainer.setVisibility(View.VISIBLE);
				this.totalFeeTxt.setText(String.valueOf(NumberUtils.format2(ratioFee)));
			}
			
		}else{
			
			this.originalTotalFeeContainer.setVisibility(View.INVISIBLE);
			this.instanceCountTxt.setText("");
			this.menuModule.refreshOrderButtonDishNum(0);
			this.totalFeeTxt.setText("");
			
		}
		
	}

	/**
	 * 获取可合并的明细项
	 * @param     instance
	 * @return    instanceItem
	 */
	private   InstanceItem getMergeAbleInstanceItem(Instance instance){
		
		// Each child's tag is expected to be its InstanceItem. Ids are compared with equals, so
		// shown instances need a non-null id.
		if(this.instanceList.getChildCount()>0){
		
			View       instanceView;
			InstanceItem  instanceItem;
			for(int i = 0;i<this.instanceList.getChildCount();i++){
				
				 instanceView = this.instanceList.getChildAt(i);
				 instanceItem = (InstanceItem) instanceView.getTag();
				 if(instanceItem.getInstance().getId().equals(instance.getId())){
					 
					return instanceItem;
				 }
			 }
		}
		return null;
	}
	
	private    void    mergeInstance(Instance  inst){
		
		if(this.currentInstances!=null&&this.currentInstances.size()>0){
		
			for(int i =0;i<this.currentInstances.size();i++){

				// Every entry with a matching id is replaced, not just the first one.
				if(this.currentInstances.get(i).getId().equals(inst.getId())){
					this.currentInstances.set(i, inst);
				}
			}
		}
	}


	private void initItemPool() {
		
		InstanceItem   instanceItem;
		for (int i = 0; i < 10; i++) {
			instanceItem = new InstanceItem(this.application, this.context,this.inflater,this);
			this.instanceItemPool.push(instanceItem);
		}
	}


	/**
	 * Keeps only one selected line: the previous item's selection is reset before the new item is
	 * remembered.
	 */
	public void resetCurrentInstanceItem(InstanceItem instanceItem) {
		if (this.currentInstanceItem != null) {
			this.currentInstanceItem.resetSelectStatus();
		}
		this.currentInstanceItem = instanceItem;

	}
	
	public  void   refreshSeatName(){
		   this.seatNameTxt.setText(ShareUtils.getValue(this.perferences, "seatName", ""));
	}
	
	
	public   void  resetOrderInfo(){
		
		this.currentOrder = null;
		// The list is cleared in place, so currentInstances stays non-null after a reset.
		if(this.currentInstances!=null){
			this.currentInstances.clear();
		}
		this.menuModule.refreshOrderButtonDishNum(0);
		this.menuModule.getMenuBook().resetAllOrderStatus();
		this.originalTotalFeeContainer.setVisibility(View.INVISIBLE);
		this.instanceList.removeAllViews();
		this.instanceCountTxt.setText("");
		this.totalOriginalFeeTxt.setText("");
		this.totalFeeTxt.setText("");
		
	}
	
	
	public OrderOperModule getOrderOperModule() {
		return orderOperModule;
	}



	public void setOrderOperModule(OrderOperModule orderOperModule) {
		this.orderOperModule = orderOperModule;
	}

 	/**
 	 * Suit lines open the suit editor and normal lines open the instance editor in edit mode;
 	 * lines of any other kind open nothing.
 	 */
 	public   void  editInstance(InstanceItem  instanceItem){
 		
 		if(instanceItem.getInstance().getKind()==Instance.KIND_SUIT){
 			
 			this.menuModule.getAddSuitInstanceOper().initWithInstance(instanceItem.getInstance());
 			this.menuModule.suitInstanceOperViewSlideIn();
 			
 		}else if(instanceItem.getInstance().getKind()==Instance.KIND_NORMAL){
 			  
 			 this.menuModule.getInstanceOper().setType(InstanceOper.INSTANCE_EDIT_TYPE);
 			 this.menuModule.getInstanceOper().initWithData(instanceItem.getInstance());
 			 this.menuModule.instanceOperViewSlideIn();
 			
 		}
 		
 	}
 	
 	
 	public  void   renderInstanceList(){
 		
 		// The task is handed to ThreadUtils.run with the exception handler; the task itself
 		// applies its result with runOnUiThread.
 		ThreadUtils.run(this.renderInstanceThread, this.exceptionHandler);
 		
 	}
 	
 	
 	private void initRenderRunnable(){
 		
 		this.renderInstanceThread = new Runnable() {
			
			@Override
			public void run() {
			 
				final Order order = OrderBill.this.currentOrder;
				if(order!=null){
					
		    	// The list reference and its size are recorded before the fetch so the UI step can
		    	// tell whether a dish was added meanwhile.
		    	final List<Instance> before = OrderBill.this.currentInstances;
		    	final int beforeSize = before==null?0:before.size();
		    	final List<Instance> fetched = OrderBill.this.instanceService.getInstances(order.getId(), Base.TRUE); 
		        OrderBill.this.context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					// A reset or a different order loaded during the fetch makes the fetched lines
					// obsolete, so they are dropped.
					if(OrderBill.this.currentOrder!=order){
						return;
					}
					List<Instance> now = OrderBill.this.currentInstances;
					// Example: the list held 2 instances and addInstanceItem appended a third
					// during the fetch. The sizes now differ, so the fetched list may miss that
					// dish and a fresh reload is started instead.
					if(now!=before||(now!=null&&now.size()!=beforeSize)){
						OrderBill.this.renderInstanceList();
						return;
					}
					// The fetched list becomes the working list before the views and totals are
					// rebuilt from it.
					OrderBill.this.currentInstances = fetched;
		            OrderBill.this.renderInstance();
		            OrderBill.this.refreshOrderFeeInfo();
					OrderBill.this.refreshKindMenuStatus();
					}
				});
				}
			}
		};
 	}
 	
 	
 	private synchronized  void   renderInstance(){
 		
 	    List<Instance>  instances = this.currentInstances;
 		this.resetInstanceItemPool();
 		
 	        InstanceItem  instanceItem;
 	        Instance  instance;
 	        
 	    	// The loop stops early if currentInstances is replaced during rendering. Inserting at
 	    	// index 0 puts the last instance on top; with three instances, seqNo 3 is shown first
 	    	// and seqNo 1 last.
 	    	for(int i =0;i<instances.size()&&instances==this.currentInstances;i++){
 	    		
 	    		if (!this.instanceItemPool.isEmpty()) {

 	    			instanceItem = this.instanceItemPool.pop();
 				} else {
 					instanceItem = new InstanceItem(this.application, this.context,this.inflater,this);
 				}
 	    		instance = instances.get(i);
 	    		instanceItem.setOrder(this.currentOrder);
 	    		instanceItem.initWithInstance(instance);
 	    		instanceItem.setSeqNo(i + 1);
 	    		this.instanceList.addView(instanceItem.getInstanceView(),0);
 	    		
 	    		}
 		}
 	
 	
 	/**
 	 * Every shown item has its selection cleared and returns to the pool, so a reused item starts
 	 * unselected.
 	 */
 	private  void   resetInstanceItemPool(){
 		
 		int count = this.instanceList.getChildCount();
 		InstanceItem  instanceItem;
 		for(int i = 0;i<count;i++){
 			
 		 instanceItem =  (InstanceItem) this.instanceList.getChildAt(i).getTag();
 		 instanceItem.resetSelectStatus();
 		 this.instanceItemPool.push(instanceItem);
 		 
 		}
 		this.instanceList.removeAllViews();
 		
 	}


	public Order getCurrentOrder() {
		return currentOrder;
	}


	/**
	 * Only the field is set; nothing is re-rendered, unlike initOrderData.
	 */
	public void setCurrentOrder(Order currentOrder) {
		this.currentOrder = currentOrder;
	}
	
	
	

}
