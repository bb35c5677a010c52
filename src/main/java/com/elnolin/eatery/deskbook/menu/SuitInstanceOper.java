/*
 * Builds and runs a panel for editing one set-meal order line (the suit instance) together with
 * its child dishes. The constructor inflates the layout into the shared container and wires the
 * buttons; a subclass then sets instance, orderId and type and calls initWithInstance, which
 * rebuilds the child list from the cache and the suit instance service. Each detail whose detail
 * menu id is "0" becomes a category with a required count, and the selectable rows under it report
 * changes back through isEven, addPrice and selectSuitMenu. Confirm checks that every category
 * count matches, sends the chosen instances to updateSuit and slides the panel out.
 */
package com.elnolin.eatery.deskbook.menu;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISelectSuitChild;
import com.elnolin.eatery.deskbook.ISuitOper;
import com.elnolin.eatery.deskbook.ITasteSelect;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.item.ChangeSuitMenuItem;
import com.elnolin.eatery.deskbook.menu.item.SuitChildCategoryItem;
import com.elnolin.eatery.deskbook.menu.item.SuitChildItem;
import com.elnolin.eatery.deskbook.menu.item.SuitSelectChildItem;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IInstanceService;
import com.elnolin.embed.service.ISuitInstanceService;
import com.elnolin.embed.util.NumberUtils;
import com.elnolin.embed.util.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Acts as its own callback for the row items it creates, which receive this object and report
 * selection, price and count changes to it.
 */
public abstract class SuitInstanceOper implements IViewComponent, ITasteSelect, ISuitOper, ISelectSuitChild {
	/**
	 * Instance id to the plain child row showing it; its size is the current child count that
	 * addChildAble compares with the suit's limit.
	 */
	private Map<String, SuitChildItem> suitChildMap = new HashMap<String, SuitChildItem>();
	/**
	 * Menu ids of the plain child rows in insertion order, handed to the add-child panel;
	 * duplicates are possible when two children share a menu.
	 */
	private List<String> suitChildMenuIds = new ArrayList<String>();
	/**
	 * Quantity shown in the total field: set to the number of fetched child instances on render,
	 * raised by one per added child, and changed by each delta passed to isEven.
	 */
	private int totalNum = 0;

	private DeskBookApplication application;
	protected Platform platform;
	protected MainActivity context;
	protected FrameLayout containerView;
	protected View mainView;
	protected LayoutInflater inflater;
	protected MenuModule menuModule;
	protected Instance instance;
	protected String orderId;
	private Button confirmBtn, cancelBtn;
	private Button addChildBtn;
	private TextView totalNumTxt;
	private TextView totalFeeTxt;
	private LinearLayout suitChildList;

	/**
	 * Rows taken off the list by resetChildInstance are kept here and popped before any new row is
	 * built, so repeated renders reuse views.
	 */
	protected Stack<SuitChildItem> suitChildItemPool;
	private Stack<SuitSelectChildItem> changeItemPool = new Stack<SuitSelectChildItem>();
	private Button selectTasteBtn;
	private TextView memoTxt;
	private String selectedTaste;

	/**
	 * Values of type that select how initWithInstance renders; they are compared by reference with
	 * ==.
	 */
	public static Short NEW_TYPE = 0, EDIT_TYPE = 1;
	/**
	 * Chooses the render path in initWithInstance and removeChildInstance, while
	 * finishOrderInstance chooses its save path from operMode instead.
	 */
	protected Short type;

	private InstanceExtraOper instanceExtraOper;

	protected ICacheService cacheService;
	protected ISuitInstanceService suitInstanceService;
	protected IInstanceService instanceService;
	protected InfoBox infoBox;

	private TextView buyAccountUnitTxt;
	private TextView menuNameTxt;
	protected EditText instanceBuyAccountNumTxt;
	private Button minusBuyAccountBtn, plusBuyAccountBtn;
	/**
	 * Only the plus and minus buttons change this value; the confirm path parses the edit box
	 * text, so typed input is what gets saved.
	 */
	protected double buyAccount = 1;

	private IExceptionHandler exceptionHandler;

	/**
	 * All services and the info box come from the application's platform, and init runs last, so
	 * the view is inflated and attached to containerView before the constructor returns.
	 */
	public SuitInstanceOper(DeskBookApplication application, LayoutInflater inflater,
			FrameLayout containerView, MenuModule menuModule) {
		super();
		this.application = application;
		this.platform = application.getPlatform();
		// The current activity must be a MainActivity, or this cast throws ClassCastException.
		this.context = (MainActivity) platform.getCurrentActivity();
		this.containerView = containerView;
		this.inflater = inflater;
		this.menuModule = menuModule;
		this.suitChildItemPool = new Stack<SuitChildItem>();

		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.suitInstanceService = platform.getBeanFactory()
				.getBean(ISuitInstanceService.class);
		this.instanceService = this.platform.getBeanFactory().getBean(IInstanceService.class);
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();

		exceptionHandler = application.getExceptionHandler();
		init();
	}

	@Override
	public void init() {
		this.initMainView();
		this.initButtonEvent();
	}

	@Override
	public void initMainView() {
		// Inflated without a root, then attached explicitly to the container; every findViewById
		// below needs these ids in that layout.
		mainView = this.inflater.inflate(R.layout.suit_instance_oper, null);
		containerView.addView(mainView);
		suitChildList = (LinearLayout) mainView.findViewById(R.id.suit_child_list);

		cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);
		confirmBtn = (Button) mainView.findViewById(R.id.btn_confirm);
		addChildBtn = (Button) mainView.findViewById(R.id.btn_add_child);
		selectTasteBtn = (Button) mainView.findViewById(R.id.btn_memo);

		menuNameTxt = (TextView) mainView.findViewById(R.id.txt_menu_name);
		memoTxt = (TextView) mainView.findViewById(R.id.txt_memo);

		totalFeeTxt = (TextView) mainView.findViewById(R.id.txt_price);
		totalNumTxt = (TextView) mainView.findViewById(R.id.txt_total_num);

		buyAccountUnitTxt = (TextView) mainView.findViewById(R.id.txt_buy_account_unit);
		instanceBuyAccountNumTxt = (EditText) mainView.findViewById(R.id.txt_buy_account);
		minusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_minus);
		plusBuyAccountBtn = (Button) mainView.findViewById(R.id.btn_buy_account_plus);
	}

	/**
	 * The confirm, add-child and taste clicks pass through OnClickListenerProxy together with the
	 * application's exception handler, while cancel, minus and plus are plain listeners.
	 */
	private void initButtonEvent() {
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishCancelInstance();
			}
		});
		this.confirmBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishOrderInstance();
			}
		}, exceptionHandler));

		this.addChildBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addChild();
					}
				}, exceptionHandler));

		this.selectTasteBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTaste();
					}
				}, exceptionHandler));
		minusBuyAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minusInstanceAccount();
			}
		});
		plusBuyAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				plusInstanceAccount();
			}
		});
	}

	/**
	 * Keeps the count at one or more: from 1 nothing happens, from 3.0 the box shows "2.0",
	 * because String.valueOf on a double always adds a decimal part.
	 */
	private void minusInstanceAccount() {
		if (buyAccount > 1) {
			buyAccount -= 1;
			instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
		}
	}

	/**
	 * No upper bound; from 1 the box shows "2.0".
	 */
	private void plusInstanceAccount() {
		buyAccount += 1;
		instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));
	}

	/**
	 * Needs instance, type and orderId set first; a type matching neither constant leaves the list
	 * and totals unchanged.
	 */
	protected void initWithInstance() {
		this.resetStatus();
		this.menuNameTxt.setText(instance.getName());
		// Loaded before rendering because setTotalInfo and addChildAble read the price mode and
		// the child limit from it.
		this.suitMenuProp = this.suitInstanceService
				.getSuitMenuById(instance.getMenuId());
		if (NEW_TYPE == type) {
			renderChildInstance();
		} else if (EDIT_TYPE == type) {
			renderChildInstanceEditType();
		}
	}

	private void resetStatus() {
		// Only the displayed taste is shortened to 40 with formatLongStr; selectedTaste holds the
		// full taste.
		this.selectedTaste = instance.getTaste();
		this.memoTxt.setText(StringUtility.formatLongStr(selectedTaste, 40));
	}

	/**
	 * 构造套菜内菜品明细
	 */
	private void renderChildInstance() {
		// Rebuilds the list for a new suit: it clears state, fetches the suit's child instances,
		// walks the cached details in order and then adds rows for any instances still unmatched,
		// so fixed children appear in detail order and extra ones at the end.
		resetChildInstance();
		List<SuitMenuDetail> suitMenuDetails = this.cacheService
				.getSuitMenuDetailsBySuitMenuId(instance.getMenuId());
		if (suitMenuDetails != null && !suitMenuDetails.isEmpty()) {

			// Child instances are fetched for this order and suit instance id and indexed by menu
			// id; if two children share a menu id, the later one replaces the earlier in the map.
			Instance[] instances = suitInstanceService.getInstanceDetails(
					this.orderId, instance.getId());
			if (instances != null && instances.length > 0) {
				// Starts from the fetched count, so a suit with three stored children shows 3
				// before any selection changes.
				totalNum = instances.length;

				for (Instance childInstance : instances) {
					menuIdInstanceMap.put(childInstance.getMenuId(),
							childInstance);
				}
			}

			for (SuitMenuDetail suitMenuDetail : suitMenuDetails) {
				String menuId = suitMenuDetail.getDetailMenuId();
				// A detail menu id of "0" marks a selectable category whose getNum is the number
				// of picks required; any other id is a fixed dish.
				if ("0".equals(menuId)) {
					SuitChildCategoryItem suitChildCategoryItem;
					if (!suitChildCategoryItemPool.isEmpty()) {
						suitChildCategoryItem = suitChildCategoryItemPool.pop();
					} else {
						suitChildCategoryItem = new SuitChildCategoryItem(
								application, inflater);
					}
					suitChildCategoryItem.initWithData(suitMenuDetail);
					suitChildCategoryItems.add(suitChildCategoryItem);
					suitChildCategoryMaxNum.put(suitMenuDetail.getId(),
							suitMenuDetail.getNum());
					this.addCateItem(suitChildCategoryItem);
				} else {
					// A fixed detail gets a row only when a fetched child has the same menu id,
					// and that child is removed so the leftover loop does not add it twice.
					Instance inst = menuIdInstanceMap.get(menuId);
					if (inst != null) {
						addSuitChildItem(inst);
						menuIdInstanceMap.remove(menuId);
					}
				}
			}

			// Whatever is still in the map, such as custom or added children, gets a plain row
			// here.
			for (Map.Entry<String, Instance> instancePair : menuIdInstanceMap
					.entrySet()) {
				Instance inst = instancePair.getValue();
				if (inst != null) {
					addSuitChildItem(inst);
				}
			}
		}
		// Runs even when there are no details, so the total count and fee are refreshed every
		// time.
		this.setTotalInfo();
	}

	/**
	 * 编辑状态下构造套菜内菜品明细
	 */
	private void renderChildInstanceEditType() {
		// Edit-mode counterpart of renderChildInstance: before building rows it totals the
		// existing picks per category, so each category starts from the amounts already ordered.
		resetChildInstance();
		List<SuitMenuDetail> suitMenuDetails = this.cacheService
				.getSuitMenuDetailsBySuitMenuId(instance.getMenuId());
		if (suitMenuDetails != null && !suitMenuDetails.isEmpty()) {
			Instance[] instances = suitInstanceService.getInstanceDetails(
					this.orderId, instance.getId());
			if (instances != null && instances.length > 0) {
				totalNum = instances.length;

				for (Instance childInstance : instances) {
					menuIdInstanceMap.put(childInstance.getMenuId(),
							childInstance);
					// The child id is the suit detail id the child was created under, which links
					// an existing pick back to its category.
					String suitMenuDetailId = childInstance.getChildId();
					if (!Instance.STATUS_CANCEL.equals(childInstance
							.getStatus())) {
						if (suitMenuDetailId != null) {
							SuitMenuDetail suitMenuDetail = cacheService
									.getSuitMenuDetailsById(suitMenuDetailId);
							// A detail missing from the cache is skipped, but the child was
							// already put into menuIdInstanceMap above and still gets a row later.
							if (suitMenuDetail == null) {
								continue;
							} else if (suitMenuDetail.getDetailMenuId()
									.equals("0")) {
								// Picks for the same category are summed; for example two
								// non-cancelled children of 1.0 each under category C leave C at
								// 2.0, and each is stored in unconfirmInstanceMap by menu id.
								double num = 0;
								if (suitChildCategoryNum
										.get(suitMenuDetailId) != null) {
									num = suitChildCategoryNum
											.get(suitMenuDetailId);
								}
								suitChildCategoryNum.put(suitMenuDetailId,
										childInstance.getNum() + num);
								unconfirmInstanceMap.put(
										childInstance.getMenuId(), childInstance);
							}
						}
					} else {
						// A cancelled child sets its detail's count to 0, replacing whatever was
						// summed so far for that id.
						if (suitMenuDetailId != null) {
							suitChildCategoryNum.put(suitMenuDetailId,
									(double) 0);
						}
					}
				}
			}

			for (SuitMenuDetail suitMenuDetail : suitMenuDetails) {
				String menuId = suitMenuDetail.getDetailMenuId();
				if ("0".equals(menuId)) {
					SuitChildCategoryItem suitChildCategoryItem;
					if (!suitChildCategoryItemPool.isEmpty()) {
						suitChildCategoryItem = suitChildCategoryItemPool.pop();
					} else {
						suitChildCategoryItem = new SuitChildCategoryItem(
								application, inflater);
					}
					suitChildCategoryItem.initWithData(suitMenuDetail);
					suitChildCategoryItems.add(suitChildCategoryItem);
					suitChildCategoryMaxNum.put(suitMenuDetail.getId(),
							suitMenuDetail.getNum());
					// In this mode category rows start as satisfied, and existing picks are loaded
					// into their rows.
					this.addCateItemEditType(suitChildCategoryItem);
				} else {
					Instance inst = menuIdInstanceMap.get(menuId);
					if (inst != null) {
						addSuitChildItem(inst);
						menuIdInstanceMap.remove(menuId);
					}
				}
			}

			// Every instance still in the map gets a plain row, whatever its status, including
			// ones counted for a category above.
			for (Map.Entry<String, Instance> instancePair : menuIdInstanceMap
					.entrySet()) {
				Instance inst = instancePair.getValue();
				if (inst != null) {
					addSuitChildItem(inst);
				}
			}
		}
		this.setTotalInfo();
	}

	public void setAccountNum(SuitMenuChange suitMenuChange) {

		suitChildCategoryNum.get(suitMenuChange.getSuitMenuDetailId());
	}

	/**
	 * Two-pixel black separator spanning the list width; it carries no tag, so resetChildInstance
	 * discards it instead of pooling it.
	 */
	private View solidLine() {
		View line = new View(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		line.setLayoutParams(params);
		line.setBackgroundColor(Color.BLACK);
		return line;
	}

	/**
	 * Same pool-or-create steps as addSuitChildItem: the row is keyed by instance id and its menu
	 * id is appended.
	 */
	private void addChildItem(Instance childInstance) {
		String instanceId = childInstance.getId();
		SuitChildItem suitChildItem;
		if (!suitChildItemPool.isEmpty()) {
			suitChildItem = suitChildItemPool.pop();
		} else {

			suitChildItem = new SuitChildItem(application, this.context, this,
					this.inflater);

		}
		suitChildItem.initWithInstanceData(childInstance);
		suitChildList.addView(suitChildItem.getSuitChildView());
		suitChildMap.put(instanceId, suitChildItem);
		suitChildMenuIds.add(childInstance.getMenuId());
	}

	@Override
	public void selectSuitMenu(ChangeSuitMenuItem suitMenuItem) {
		// Keeps at most one selected change item per tag: the previously stored item for the tag
		// is deselected before the new one is selected and stored.
		String tag = suitMenuItem.getTag();
		ChangeSuitMenuItem current = this.SMDIdAndCSMIMap.get(tag);
		if (current != null) {
			current.setSelected(false);
		}
		suitMenuItem.setSelected(true);
		this.SMDIdAndCSMIMap.put(tag, suitMenuItem);
	}

	/**
	 * Clears every per-render map and list except SMDIdAndCSMIMap, then recycles the rows before
	 * the views are removed.
	 */
	private void resetChildInstance() {
		this.suitChildMap.clear();
		this.suitChildMenuIds.clear();
		this.suitChildCategoryItems.clear();
		this.suitChildCategoryNum.clear();
		this.suitChildCategoryMaxNum.clear();
		this.suitSelectChildItemMap.clear();
		this.selectableInstances.clear();
		this.menuIdInstanceMap.clear();
		this.selectChildItemEvenMap.clear();
		this.unconfirmInstanceMap.clear();
		totalNum = 0;
		// Recycling relies on each row view's tag holding its item object; views with another tag
		// or none are only removed.
		int count = this.suitChildList.getChildCount();
		for (int i = 0; i < count; i++) {
			Object object = this.suitChildList.getChildAt(i).getTag();
			if (object instanceof SuitChildItem) {
				SuitChildItem suitChildItem = (SuitChildItem) object;
				suitChildItem.resetSelectStatus();
				this.suitChildItemPool.push(suitChildItem);
			} else if (object instanceof ChangeSuitMenuItem) {
				SuitSelectChildItem suitSelectItem = (SuitSelectChildItem) object;
				suitSelectItem.resetStatus();
				this.changeItemPool.push(suitSelectItem);
			} else if (object instanceof SuitChildCategoryItem) {
				SuitChildCategoryItem item = (SuitChildCategoryItem) object;
				this.suitChildCategoryItemPool.push(item);
			}
		}
		// Must come after the loop above, which reads the tags of the views this call removes.
		this.suitChildList.removeAllViews();
	}

	/**
	 * Hands the add-child panel this object as callback, the suit instance and the live menu id
	 * list, then the current and maximum child counts.
	 */
	private void addChild() {
		if (addChildAble()) {
			this.menuModule.getAddSuitChildOper().init(this, instance,
					suitChildMenuIds);
			this.menuModule.getAddSuitChildOper().setChildNumDate(
					suitChildMap.size(), this.suitMenuProp.getChildCount());
			this.menuModule.addSuitChildOperViewSlideIn();
		}
	}

	/**
	 * Returns false when suitMenuProp has not been loaded; a child count of zero or less means no
	 * limit.
	 */
	private boolean addChildAble() {
		if (this.suitMenuProp != null && this.suitChildMap != null) {
			int childCount = this.suitMenuProp.getChildCount();
			// With a limit of 3 and three plain rows, the tip is shown and nothing opens;
			// categories and their selectable rows are not counted here.
			if (childCount > 0 && this.suitChildMap.size() >= childCount) {
				this.infoBox.show(
						this.context.getString(net.hockeyapp.android.R.string.tip),
						new StringBuilder().append("子菜数量已达到设置的最大子菜数量:")
								.append(childCount).append("份，无法继续添加子菜！")
								.toString());
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Creates one child with quantities 1 for the detail's menu, adds its row and raises totalNum;
	 * a service exception is shown in the info box and nothing is added.
	 */
	@Override
	public void addChildInstance(SuitMenuDetail suitMenuDetail) {
		if (suitMenuDetail != null) {
			try {
				Instance childIntance = this.suitInstanceService
						.addChildInstance(instance.getId(), suitMenuDetail
								.getDetailMenuId(), null, 1d, 1d, null, null,
								null, null, false, this.platform.getOpUserId(),
								this.platform.getOpUserId());
				if (childIntance != null) {
					addSuitChildItem(childIntance);
					this.totalNum++;
				}
			} catch (Exception e) {
				this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), e
						.getMessage());
			}
		} else {
			this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), this.context
					.getString(R.string.add_suit_child_data_error));
		}
	}

	/**
	 * A null customMenu does nothing; otherwise the child is created with the custom name, amounts
	 * and price, and any service exception is shown in the info box.
	 */
	@Override
	public void addCustomChildInstance(CustomMenuVO customMenu) {
		if (customMenu != null) {
			try {
				Instance childIntance = this.suitInstanceService
						.addSelfChildInstanceWithPrice(instance.getId(),
								customMenu.getName(), customMenu.getNum(),
								customMenu.getNumUnit(), customMenu.getWeight(),
								customMenu.getWeightUnit(),
								customMenu.getPrice(),
								customMenu.getGroupKindMenuId(),
								customMenu.getMemo(), "",
								customMenu.getProducePlanId(),
								this.platform.getOpUserId(),
								this.platform.getOpUserId());
				addSuitChildItem(childIntance);
				this.totalNum++;
			} catch (Exception e) {
				this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip),
						e.getMessage());
			}
		}
	}

	/**
	 * Reuses a pooled row when one is free, fills it from the instance and registers it under the
	 * instance id and menu id.
	 */
	private void addSuitChildItem(Instance childIntance) {
		SuitChildItem suitChildItem;
		if (!suitChildItemPool.isEmpty()) {
			suitChildItem = suitChildItemPool.pop();
		} else {
			suitChildItem = new SuitChildItem(application, this.context, this,
					this.inflater);
		}
		suitChildItem.initWithInstanceData(childIntance);
		this.suitChildList.addView(suitChildItem.getSuitChildView());
		this.suitChildMap.put(childIntance.getId(), suitChildItem);
		this.suitChildMenuIds.add(childIntance.getMenuId());
	}

	/**
	 * The passed row is not used; the whole list is rebuilt from stored data in the mode given by
	 * type.
	 */
	@Override
	public void removeChildInstance(SuitChildItem suitChildItem) {
		if (EDIT_TYPE == type) {
			this.renderChildInstanceEditType();
		} else {
			this.renderChildInstance();
		}
	}

	/**
	 * Moves the same row from the old instance's id to the target's, keeping the map size and thus
	 * the child count unchanged; both instances must be non-null or nothing changes.
	 */
	@Override
	public void changeChildInstance(Instance oldInstance,
			Instance targetInstance, SuitChildItem suitChildItem) {
		if (oldInstance != null && targetInstance != null) {
			this.suitChildMap.remove(oldInstance.getId());
			// List.remove with an object removes only the first matching menu id.
			this.suitChildMenuIds.remove(oldInstance.getMenuId());
			this.suitChildMap.put(targetInstance.getId(), suitChildItem);
			this.suitChildMenuIds.add(targetInstance.getMenuId());
		}
	}

	protected SuitChildItem currentSuitChildItem;

	/**
	 * Keeps a single highlighted row by clearing the previous highlight first; the argument must
	 * be non-null.
	 */
	@Override
	public void resetCurrentSuitChildItem(SuitChildItem suitCchildItem) {
		if (this.currentSuitChildItem != null) {
			this.currentSuitChildItem.resetSelectStatus();
		}
		this.currentSuitChildItem = suitCchildItem;
		this.currentSuitChildItem.setSelectStatus();
	}

	@Override
	public void finishSelectTaste(String taste) {
		this.selectedTaste = taste;
		this.memoTxt.setText(StringUtility.formatLongStr(taste, 40));
	}

	protected void finishCancelInstance() {
		this.menuModule.suitInstanceOperViewSlideOut();
	}

	/**
	 * Decided by operMode, not type: only an operMode of 0 takes the new path, so the default of 1
	 * goes to finishEditType.
	 */
	protected boolean finishOrderInstance() {
		return NEW_TYPE.shortValue() == operMode ? finishNewType()
				: finishEditType();
	}

	/**
	 * Stops with a tip and returns false when the quantity text does not parse or any category
	 * count differs from its requirement; otherwise it saves through updateSuit, hides the panel
	 * and returns true.
	 */
	private boolean finishNewType() {
		this.instance.setTaste(selectedTaste);
		double menuNum;
		try {
			// An empty or non-numeric box throws NumberFormatException here, which becomes the
			// legal-number tip.
			menuNum = Double.parseDouble(String
					.valueOf(instanceBuyAccountNumTxt.getText()));
		} catch (NumberFormatException e) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.input_legal_num_tip));
			return false;
		}
		// Every category added in new mode starts as false, so confirm fails until isEven has
		// brought each count to its required amount.
		if (!selectChildItemEvenMap.isEmpty()) {
			for (Map.Entry<String, Boolean> childItemEvenPair : selectChildItemEvenMap
					.entrySet()) {

				boolean isEven = childItemEvenPair.getValue().booleanValue();
				if (!isEven) {
					infoBox.show(context.getString(net.hockeyapp.android.R.string.tip), "可选子菜数目不正确，请查证后再确认");
					return false;
				}
			}
		}
		List<Instance> selectedInstance = new ArrayList<Instance>();
		Instance instances[] = null;
		// Selectable instances with a zero quantity are dropped; when the list is empty, null is
		// sent instead of an array.
		if (this.selectableInstances != null
				&& !this.selectableInstances.isEmpty()) {
			for (Instance instance : this.selectableInstances) {
				if (!NumberUtils.isZero(instance.getNum())) {
					selectedInstance.add(instance);
				}
			}
			instances = selectedInstance.toArray(new Instance[] {});
		}
		this.instance.setNum(menuNum);
		this.suitInstanceService.updateSuit(this.instance.getId(), menuNum,
				this.instance.getTaste(), null, false, instances,
				this.platform.getOpUserId(), this.platform.getOpUserId());
		this.hide();
		return true;
	}

	/**
	 * Same checks as finishNewType, with the category name in the tip, and before saving it
	 * deletes previously stored picks that are no longer chosen.
	 */
	private boolean finishEditType() {
		this.instance.setTaste(selectedTaste);
		double menuNum;
		try {
			menuNum = Double.parseDouble(String
					.valueOf(instanceBuyAccountNumTxt.getText()));
		} catch (NumberFormatException e) {
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.input_legal_num_tip));
			return false;
		}
		if (!this.selectChildItemEvenMap.isEmpty()) {
			for (Map.Entry<String, Boolean> childItemEvenPair : this.selectChildItemEvenMap
					.entrySet()) {
				String suitMenuDetailId = childItemEvenPair.getKey();
				boolean isEven = childItemEvenPair.getValue().booleanValue();
				if (!isEven) {
					SuitMenuDetail suitMenuDetail = this.cacheService
							.getSuitMenuDetailsById(suitMenuDetailId);
					String str = "";
					if (suitMenuDetail != null) {
						str = suitMenuDetail.getName();
					}
					this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip),
							new StringBuilder().append(str)
									.append("可选子菜数目不正确，请查证后再确认").toString());
					return false;
				}
			}
		}
		List<Instance> selectedInstance = new ArrayList<Instance>();
		Instance instances[] = null;
		if (this.selectableInstances != null
				&& !this.selectableInstances.isEmpty()) {
			for (Instance instance : this.selectableInstances) {
				if (!NumberUtils.isZero(instance.getNum())) {
					selectedInstance.add(instance);
					// A chosen pick that already existed is kept by taking it out of
					// unconfirmInstanceMap, because that map is deleted below.
					if (this.unconfirmInstanceMap.containsKey(instance
							.getMenuId())) {
						this.unconfirmInstanceMap.remove(instance.getMenuId());
					}
				}
			}
			instances = selectedInstance.toArray(new Instance[] {});
		}
		// What remains are existing category picks that were not chosen with a non-zero quantity,
		// so each is deleted before updateSuit saves.
		for (Map.Entry<String, Instance> instancePair : this.unconfirmInstanceMap
				.entrySet()) {
			Instance inst = instancePair.getValue();
			inst.delete(platform);
		}
		this.suitInstanceService.updateSuit(this.instance.getId(), menuNum,
				this.instance.getTaste(), null, false, instances,
				this.platform.getOpUserId(), this.platform.getOpUserId());
		this.hide();
		return true;
	}

	/**
	 * setInstanceExtraOper must have been called, or this line throws NullPointerException; the
	 * extra panel is opened in memo mode for this suit's menu.
	 */
	private void selectTaste() {
		Menu menu = this.cacheService.getMenuById(instance.getMenuId());
		instanceExtraOper.setInvokeView(InstanceExtraOper.SUITOPER);
		instanceExtraOper.initWithData(menu, InstanceExtraOper.MEMO);
		menuModule.instanceExtraOperViewSlideIn();
	}

	public void show() {
		this.menuModule.suitInstanceOperViewSlideIn();
	}

	public void hide() {
		this.menuModule.suitInstanceOperViewSlideOut();
	}

	public FrameLayout getGlobalContainerView() {
		return containerView;
	}

	public Instance getInstance() {
		return instance;
	}

	@Override
	public void setVisibility(int visibility) {
		this.mainView.setVisibility(visibility);
	}

	@Override
	public MenuModule getMenuModule() {
		return menuModule;
	}

	public void setInstanceExtraOper(InstanceExtraOper instanceExtraOper) {
		this.instanceExtraOper = instanceExtraOper;
	}

	public String getSelectedTaste() {
		return selectedTaste;
	}

	public void setSelectedTaste(String selectedTaste) {
		this.selectedTaste = selectedTaste;
	}

	public void finishSelectMemo(String tasteName) {
		selectedTaste = tasteName;
		this.memoTxt.setText(StringUtility.formatLongStr(tasteName, 40));
	}

	/**
	 * 设置总计数据菜品
	 */
	private void setTotalInfo() {
		// Price mode 1 shows the locally kept suit price; mode 2 reloads the suit instance from
		// the service and copies its price into the local one; any other mode leaves the fee text
		// as it was.
		this.totalNumTxt.setText(String.valueOf(this.totalNum));
		if (this.suitMenuProp != null) {
			if (this.suitMenuProp.getPriceMode().shortValue() == 1) {
				this.totalFeeTxt.setText(String.valueOf(NumberUtils
						.format2(instance.getPrice())));
			} else if (this.suitMenuProp.getPriceMode().shortValue() == 2) {
				Instance inst = this.instanceService
						.getInstanceById(instance.getId());
				instance.setPrice(inst.getPrice());
				this.totalFeeTxt.setText(String.valueOf(NumberUtils
						.format2(inst.getPrice())));
			}
		}
	}

	// 可选套菜改变显示
	private List<SuitChildCategoryItem> suitChildCategoryItems = new ArrayList<SuitChildCategoryItem>();
	/**
	 * Category rows recycled by resetChildInstance and reused by both render paths.
	 */
	private Stack<SuitChildCategoryItem> suitChildCategoryItemPool = new Stack<SuitChildCategoryItem>();
	/**
	 * Change item currently selected for each tag; resetChildInstance does not clear it.
	 */
	private Map<String, ChangeSuitMenuItem> SMDIdAndCSMIMap = new HashMap<String, ChangeSuitMenuItem>();

	/**
	 * Keyed by the category's suit detail id, matching the keys of the maximum, row and match maps
	 * below.
	 */
	private Map<String, Double> suitChildCategoryNum = new HashMap<String, Double>();// 控制所有套菜的选择数量
	/**
	 * Required pick count per category, taken from the detail's getNum during rendering.
	 */
	private Map<String, Double> suitChildCategoryMaxNum = new HashMap<String, Double>();
	/**
	 * Selectable rows under each category, so isEven can update all of them together.
	 */
	private Map<String, List<SuitSelectChildItem>> suitSelectChildItemMap = new HashMap<String, List<SuitSelectChildItem>>();
	/**
	 * Whether each category's count equals its requirement; both confirm paths refuse to save
	 * while any entry is false.
	 */
	protected Map<String, Boolean> selectChildItemEvenMap = new HashMap<String, Boolean>();

	/**
	 * Adds a category heading and one selectable row per change menu between two separators, and
	 * registers the category with count 0 and not yet satisfied.
	 */
	private void addCateItem(SuitChildCategoryItem suitChildCategoryItem) {
		suitChildList.addView(solidLine());
		this.suitChildList.addView(suitChildCategoryItem.getMainView());
		String suitMenuDetailId = suitChildCategoryItem.getSuitMenuDetail()
				.getId();
		List<SuitMenuChange> suitMenuChanges = this.cacheService
				.getChangeMenuBySuitMenuDetailId(suitMenuDetailId);
		suitChildCategoryNum.put(suitMenuDetailId, (double) 0);
		selectChildItemEvenMap.put(suitMenuDetailId, false);
		List<SuitSelectChildItem> suitSelectChildItems = new ArrayList<SuitSelectChildItem>();
		if (suitMenuChanges != null && !suitMenuChanges.isEmpty()) {
			for (SuitMenuChange suitMenuChange : suitMenuChanges) {
				// A change entry with menu id "0" gets no row.
				if (!"0".equals(suitMenuChange.getMenuId())) {
					SuitSelectChildItem suitSelectChildItem;
					if (!this.changeItemPool.isEmpty()) {
						suitSelectChildItem = this.changeItemPool.pop();
					} else {
						suitSelectChildItem = new SuitSelectChildItem(
								application, context, this, inflater);
					}
					suitSelectChildItem.setStatus(false);
					suitSelectChildItem.initWithInstanceData(instance,
							suitMenuChange);
					suitSelectChildItems.add(suitSelectChildItem);
					suitChildList.addView(suitSelectChildItem.getSuitChildView());
				}
			}
			suitSelectChildItemMap.put(suitMenuDetailId, suitSelectChildItems);
		}
		suitChildList.addView(solidLine());
	}

	/**
	 * Unlike addCateItem, this keeps any count summed from existing picks and marks the category
	 * satisfied from the start.
	 */
	private void addCateItemEditType(
			SuitChildCategoryItem suitChildCategoryItem) {
		suitChildList.addView(solidLine());
		suitChildList.addView(suitChildCategoryItem.getMainView());
		String suitMenuDetailId = suitChildCategoryItem.getSuitMenuDetail()
				.getId();
		List<SuitMenuChange> suitMenuChanges = this.cacheService
				.getChangeMenuBySuitMenuDetailId(suitMenuDetailId);
		selectChildItemEvenMap.put(suitMenuDetailId, true);
		// Only categories without stored picks start at 0, so a count of 2.0 from
		// renderChildInstanceEditType is kept.
		if (!suitChildCategoryNum.containsKey(suitMenuDetailId)) {
			suitChildCategoryNum.put(suitMenuDetailId, (double) 0);
		}
		List<SuitSelectChildItem> suitSelectChildItems = new ArrayList<SuitSelectChildItem>();
		if (suitMenuChanges != null && !suitMenuChanges.isEmpty()) {
			for (SuitMenuChange suitMenuChange : suitMenuChanges) {
				String menuId = suitMenuChange.getMenuId();
				if (!"0".equals(menuId)) {
					SuitSelectChildItem suitSelectChildItem;
					if (!changeItemPool.isEmpty()) {
						suitSelectChildItem = changeItemPool.pop();
					} else {
						suitSelectChildItem = new SuitSelectChildItem(
								application, context, this, inflater);
					}
					suitSelectChildItem.initOperMode(operMode);
					// A menu already picked under an existing child is shown from that stored
					// instance; other menus are shown as fresh choices for this suit.
					if (!unconfirmInstanceMap.containsKey(menuId)) {
						suitSelectChildItem.initWithInstanceData(instance,
								suitMenuChange);
					} else {
						suitSelectChildItem
								.initWithExistInstanceData(unconfirmInstanceMap
										.get(menuId));
					}
					suitSelectChildItem.setStatus(true);
					suitSelectChildItems.add(suitSelectChildItem);
					suitChildList.addView(suitSelectChildItem.getSuitChildView());
				}
			}
			suitSelectChildItemMap.put(suitMenuDetailId, suitSelectChildItems);
		}
		suitChildList.addView(solidLine());
	}

	/**
	 * For a stored suit price of 100 with price 20 and addPrice 5, mode 1 gives 105 and mode 2
	 * gives 120; the new price is then saved through the platform.
	 */
	@Override
	public void addPrice(Double price, Double addPrice) {
		Double origionPrice = instance.getPrice();
		if (this.suitMenuProp != null) {
			if (this.suitMenuProp.getPriceMode().shortValue() == 1) {
				instance.setPrice(origionPrice + addPrice);
				this.totalFeeTxt.setText(String.valueOf(NumberUtils
						.format2(instance.getPrice())));
			} else if (this.suitMenuProp.getPriceMode().shortValue() == 2) {
				instance.setPrice(origionPrice + price);
				this.totalFeeTxt.setText(String.valueOf(NumberUtils
						.format2(instance.getPrice())));
			}
			// Runs for any price mode, including ones that did not change the price, as long as
			// suitMenuProp is loaded.
			this.instance.updateFee();
			instance.save(this.platform);
		}
	}

	/**
	 * Callback from a selectable row with a signed quantity change for one category; the category
	 * id must be in both count maps, or unboxing a missing value throws NullPointerException.
	 */
	@Override
	public void isEven(String suitDetailId, Double num) {
		// Compound assignment narrows the sum back to int, so a delta of 1.0 from 3 gives 4 and a
		// fractional delta drops its fraction.
		this.totalNum += num;
		double oldNum = suitChildCategoryNum.get(suitDetailId);
		suitChildCategoryNum.put(suitDetailId, oldNum + num);
		// With a requirement of 2 and a count of 1, a delta of +1 gives 2 and a difference of 0,
		// so every row in the category receives true and confirm can proceed.
		boolean isEven = NumberUtils.isZero(Math.abs(suitChildCategoryNum
				.get(suitDetailId) - suitChildCategoryMaxNum.get(suitDetailId)));
		List<SuitSelectChildItem> suitSelectChildItems = suitSelectChildItemMap
				.get(suitDetailId);
		if (suitSelectChildItems != null && !suitSelectChildItems.isEmpty()) {
			for (SuitSelectChildItem suitSelectChildItem : suitSelectChildItems) {
				suitSelectChildItem.setStatus(isEven);
			}
		}
		selectChildItemEvenMap.put(suitDetailId, isEven);
		setTotalInfo();
	}

	/**
	 * Loaded in initWithInstance; while it is null, adding children is refused and totals show
	 * only the count.
	 */
	private SuitMenuProp suitMenuProp;// 套菜的属性

	/**
	 * Filled at each render and emptied as rows are matched, so after rendering it holds only
	 * leftover children.
	 */
	protected Map<String, Instance> menuIdInstanceMap = new HashMap<String, Instance>();// 子菜界面显示数据
	/**
	 * Cleared at each render and only read in the confirm paths, where entries with a non-zero
	 * quantity are saved as the chosen picks.
	 */
	protected List<Instance> selectableInstances = new ArrayList<Instance>();
	/**
	 * Existing category picks keyed by menu id; finishEditType deletes any that are still here at
	 * confirm.
	 */
	protected Map<String, Instance> unconfirmInstanceMap = new HashMap<String, Instance>();// 未确认套菜
	/**
	 * Read by finishOrderInstance and passed to each selectable row in edit rendering; 0 selects
	 * the new save path.
	 */
	protected short operMode = 1;

	@Override
	public void removeSelectChildInstance(SuitSelectChildItem suitSelectChildItem) {

	}

	/**
	 * Lets row items refresh the count and fee after changing the suit price or counts themselves.
	 */
	@Override
	public void refreshTotalInfo() {
		this.setTotalInfo();
	}

}
