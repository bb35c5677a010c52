/*
 * Builds the seat booking panel: a column of area buttons beside a scrolling list in which each
 * area gets a text header followed by rows of seat items, plus a search view that can cover the
 * seat panel. doInitData pairs each cached area with its cached seats, and doLoadView inflates the
 * layout and looks up its views. doInitView then adds area buttons, headers and seat rows in area
 * order while filling areaViewMap and seatItemMap. Choosing an area scrolls to its header;
 * choosing a seat notifies the container module and then moves the highlight from the previous
 * seat to the new one.
 */
package com.elnolin.eatery.deskbook.menu;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IAreaSelect;
import com.elnolin.eatery.deskbook.ISeatSelect;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.MessageBox;
import com.elnolin.eatery.deskbook.menu.item.AreaItem;
import com.elnolin.eatery.deskbook.menu.item.SeatItem;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;
import com.elnolin.eatery.vo.AreaSeatVO;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.IMessageDisplay;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.IOrderPoService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SeatBook extends AbstractViewComponent implements IAreaSelect {
	private LinearLayout areaList; // 区域List
	private List<Area> areas;

	/**
	 * Area id to its text header in the scrolling list, filled by addAreaItem and read by
	 * finishSelect.
	 */
	private Map<String, LinearLayout> areaViewMap;

	private ScrollView scrollContainer;
	private LinearLayout container;

	private LinearLayout.LayoutParams scrollLayoutParams;
	private FrameLayout scrollLayout;

	private LinearLayout seatView; // 桌位面板
	private AbstractSearchView searchOrderView;
	private FrameLayout seatViewContainer;

	private List<AreaSeatVO> areaSeatVOs;

	private LayoutInflater inflater;

	private List<SeatStatus> seatStatusList;

	private Button searchBtn; // 搜索订单按钮

	private FrameLayout menuDataView;
	private View seatBookView;

	private Activity context;

	/**
	 * Seat items per row, set once in the constructor. Example: a 1280 dip wide screen gives (1280
	 * - 500) / 85 = 9 columns, with the remainder dropped by integer division.
	 */
	private int COL_NUM = 0; // 桌位列数

	private ICacheService cacheService;
	private IConfigService configService;
	private IOrderService orderService;
	private IOrderPoService orderPoService;
	private IBaseService baseService;

	private List<SeatItem> seatItems;

	private SeatItem currentSeatItem;

	private AreaItem currentAreaItem;

	/**
	 * Set in finishSelect and read later by the posted scroll runnable.
	 */
	private int currentYaxis;

	/**
	 * Seat id to its item; when two seats share an id the later one replaces the earlier entry.
	 */
	private Map<String, SeatItem> seatItemMap;

	private OrderBill orderBill;

	/**
	 * Flag held for callers through setSeatSelected and getSeatSelected.
	 */
	private boolean isSeatSelected = false;

	private Platform platform;

	private IExceptionHandler exceptionHandler;

	private IMessageDisplay messageDisplay;

	private MessageBox messageBox;

	private DeskBookApplication application;

	/**
	 * Receives every seat selection; it must be set through setContainerModule before a seat is
	 * picked, because selectSeatWhenNewOrder calls it directly.
	 */
	private ISeatSelect containerModule;

	public SeatBook(DeskBookApplication application, LayoutInflater inflater,
			FrameLayout menuDataView) {
		this.application = application;
		platform = this.application.getPlatform();
		this.context = platform.getCurrentActivity();

		this.inflater = inflater;
		this.menuDataView = menuDataView;

		cacheService = platform.getBeanFactory().getBean(
				ICacheService.class);
		configService = platform.getBeanFactory().getBean(
				IConfigService.class);
		orderService = platform.getBeanFactory().getBean(
				IOrderService.class);
		orderPoService = platform.getBeanFactory().getBean(
				IOrderPoService.class);
		baseService = platform.getBeanFactory().getBean(
				IBaseService.class);
		exceptionHandler = this.application.getExceptionHandler();
		messageDisplay = this.application.getDeskBookMessageDisplay();

		// 左侧区域占500dip，每个桌位占85dip
		COL_NUM = (DisplayMetricsUtil.getDipScreenWidth() - 500) / 85;

		// The services are fetched before this call so they are in place for the data and view
		// hooks below.
		ThreadUtils.run(this, exceptionHandler);
	}

	@Override
	protected void doInitData() {
		seatItems = new ArrayList<SeatItem>();
		seatItemMap = new HashMap<String, SeatItem>();
		areaViewMap = new HashMap<String, LinearLayout>();
		areas = cacheService.getAreaData();
		areaSeatVOs = new ArrayList<AreaSeatVO>();
		List<Seat> seats;
		AreaSeatVO areaSeatVO;
		// areaSeatVOs keeps the order of areas, so the headers and seat rows built later follow
		// the same order as the area buttons.
		for (int i = 0; i < areas.size(); i++) {
			areaSeatVO = new AreaSeatVO();
			areaSeatVO.setArea(areas.get(i));
			seats = cacheService.getSeatsByAreaId(areas.get(i).getId());
			areaSeatVO.setSeats(seats);
			areaSeatVOs.add(areaSeatVO);
		}
	}

	@Override
	protected void doLoadView() {

		seatBookView = inflater.inflate(R.layout.seat_book, null);

		seatView = (LinearLayout) seatBookView.findViewById(R.id.seat_view);
		seatViewContainer = (FrameLayout) seatBookView
				.findViewById(R.id.seat_view_container);

		// Built after seatViewContainer is looked up, because SearchOrderView registers its view
		// through addSearchOrderView, which adds it into that container.
		searchOrderView = new SearchOrderView(application, inflater, this);

		container = (LinearLayout) seatBookView
				.findViewById(R.id.area_seat_view);
		scrollContainer = (ScrollView) seatBookView
				.findViewById(R.id.scroll_container);
		areaList = (LinearLayout) seatBookView.findViewById(R.id.area_list);
		searchBtn = (Button) seatBookView.findViewById(R.id.btn_search);
		scrollLayout = (FrameLayout) seatBookView
				.findViewById(R.id.scroll_layout);

		initButtonEvent();

	}

	@Override
	protected void doInitView() {
		menuDataView.addView(seatBookView);
		// Area buttons come first, then headers and seat rows; building the headers fills
		// areaViewMap, which finishSelect needs when an area button is chosen.
		initAreaView();
		initAreaSeatView();
	}

	@Override
	protected void doRefreshViewWithData() {

	}

	/**
	 * 初始化按钮响应事件
	 */
	private void initButtonEvent() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchOrder();
			}
		});
	}

	/**
	 * 初始化区域
	 */
	private void initAreaView() {
		if (areas == null || areas.size() <= 0) {
			return;
		}

		for (int i = 0; i < areas.size(); i++) {
			AreaItem areaItem = new AreaItem(application, inflater, this,
					areas.get(i));
			areaList.addView(areaItem.getAreaItemView());
		}
	}

	@Override
	public void finishSelect(AreaItem areaItem) {
		// Only one area button is highlighted at a time; the first selection has no previous one
		// to clear.
		if (currentAreaItem != null) {
			currentAreaItem.setSelected(false);
		}

		currentAreaItem = areaItem;
		currentAreaItem.setSelected(true);

		LinearLayout areaView = areaViewMap.get(areaItem
				.getArea().getId());
		// The header's Y offset is read now, and the scroll is posted to the view's queue so it
		// runs after pending layout passes.
		currentYaxis = (int) areaView.getY();

		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				scrollContainer.scrollTo(0, currentYaxis);
			}
		});
	}

	/**
	 * 初始化区域桌位视图
	 * 
	 */
	private void initAreaSeatView() {
		if (areaSeatVOs == null || areaSeatVOs.size() <= 0) {
			return;
		}

		for (int i = 0; i < areaSeatVOs.size(); i++) {
			addAreaItem(areaSeatVOs, i);

			List<Seat> seats = areaSeatVOs.get(i).getSeats();
			buildSeatListView(seats);
		}
	}

	/**
	 * 增加桌位分区项
	 * 
	 * @param areaSeatVOs
	 * @param index
	 */
	private void addAreaItem(List<AreaSeatVO> areaSeatVOs, int index) {
		LinearLayout areaView = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				480, 40);
		areaView.setLayoutParams(params);

		TextView areaTxt = new TextView(context);
		areaTxt.setTextColor(Color.WHITE);
		areaTxt.setTextSize(14);
		areaTxt.setText(areaSeatVOs.get(index).getArea().getName());
		areaView.addView(areaTxt);

		container.addView(areaView);

		areaViewMap.put(areaSeatVOs.get(index).getArea().getId(), areaView);
	}

	/**
	 * 构建每个主分区下的桌位
	 * 
	 * @param seats
	 */
	private void buildSeatListView(List<Seat> seats) {
		if (seats == null || seats.size() <= 0) {
			return;
		}
		LinearLayout seatContainerView;
		SeatItem seatItem;
		int rowNum;
		// Example: 20 seats with 9 columns give 20 % 9 = 2, so there are 20 / 9 + 1 = 3 rows.
		if (seats.size() % COL_NUM == 0) {
			rowNum = seats.size() / COL_NUM;
		} else {
			rowNum = seats.size() / COL_NUM + 1;
		}

		for (int j = 0; j < rowNum; j++) {
			seatContainerView = new LinearLayout(context);
			for (int k = 0; k < COL_NUM; k++) {
				// Skips cells past the last seat, so the final row may be short; in the 20-seat
				// example the third row holds only seats 18 and 19.
				if (seats.size() > COL_NUM * j + k) {

					seatItem = new SeatItem(application, this, inflater,
							seats.get(COL_NUM * j + k));
					addSeatItem(seatContainerView, seatItem);

					// seatItems collects the items of every area in display order, and
					// resetSeatStatus walks this list.
					seatItems.add(seatItem);
					seatItemMap.put(seats.get(COL_NUM * j + k).getId(),
							seatItem);
				}
			}
			container.addView(seatContainerView);
		}
	}

	/**
	 * 增加桌位元数据项
	 * 
	 * @param seatContainerView
	 * @param seatItem
	 */
	private void addSeatItem(LinearLayout seatContainerView, SeatItem seatItem) {
		seatContainerView.addView(seatItem.getSeatView());
	}

	public void seatItemSelect(SeatItem seatItem) {
		selectSeat(seatItem);
	}

	private void resetCurrentSeatItem(SeatItem seatItem) {
		if (currentSeatItem != null) {
			currentSeatItem.setSelected(false);
		}

		currentSeatItem = seatItem;
		currentSeatItem.setSelected(true);
	}

	/**
	 * 桌位选择事件
	 * 
	 * @param seatItem
	 *            SeatItem 当前选择的桌位对象
	 */
	private void selectSeat(SeatItem seatItem) {
		selectSeatWhenNewOrder(seatItem);
	}

	/**
	 * 通知容器模块选座，并更新当前桌位项
	 * 
	 * @param seatItem
	 *            SeatItem
	 */
	private void selectSeatWhenNewOrder(SeatItem seatItem) {
		// The container module is told first, then the highlight moves to this seat.
		containerModule.selectSeat(seatItem);
		resetCurrentSeatItem(seatItem);
	}

	/**
	 * 设置当前选中桌位项
	 * 
	 * @param order
	 *            Order
	 */
	private void setCurrentSeatItem(Order order) {
		// Returns without change when the order is null, has a blank seat id, or names a seat with
		// no item here.
		if (order == null || StringUtils.isBlank(order.getSeatId())) {
			return;
		}

		SeatItem seatItem = seatItemMap.get(order.getSeatId());
		if (seatItem == null) {
			return;
		}

		resetCurrentSeatItem(seatItem);
	}

	public void moveViewTop() {
		// Posted so the jump to the top runs after the current layout pass.
		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				scrollContainer.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * 搜索订单
	 */
	private void searchOrder() {
		// The search view sits in the same container as the seat panel, so hiding one and showing
		// the other swaps them in place.
		seatView.setVisibility(View.INVISIBLE);
		searchOrderView.setVisibility(View.VISIBLE);
	}

	public void resetSeatStatus() {
		for (int i = 0; i < seatItems.size(); i++) {
			seatItems.get(i).resetStatus();
		}
	}

	public void showSeatView() {
		setVisibility(View.VISIBLE);
	}

	public void hideSeatView() {
		setVisibility(View.INVISIBLE);
	}

	public void addSearchOrderView(View searchView) {
		seatViewContainer.addView(searchView);
	}

	@Override
	public void doVisibility(int visibility) {
		// Whatever visibility is applied, the search view is closed and the seat panel restored,
		// so the seat book always comes back showing its seats.
		searchOrderView.setVisibility(View.INVISIBLE);
		seatView.setVisibility(View.VISIBLE);
		seatBookView.setVisibility(visibility);
	}

	public View getSeatBookView() {
		return seatBookView;
	}

	public SeatItem getCurrentSeatItem() {
		return currentSeatItem;
	}

	public OrderBill getOrderBill() {
		return orderBill;
	}

	public void setOrderBill(OrderBill orderBill) {
		this.orderBill = orderBill;
	}

	public boolean getSeatSelected() {
		return isSeatSelected;
	}

	public void setSeatSelected(boolean isSeatSelected) {
		this.isSeatSelected = isSeatSelected;
	}

	public void setContainerModule(ISeatSelect containerModule) {
		this.containerModule = containerModule;
	}

}
