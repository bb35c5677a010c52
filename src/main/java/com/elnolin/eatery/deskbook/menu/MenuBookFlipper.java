/*
 * Shows a paged menu book as a horizontal swipe through four reusable grids held in a ViewFlipper.
 * A fling reaches onFling through onTouch and the gesture detector, and onFling calls showNextPage
 * or showPreviousPage. These move the menu book's selected page and then do one of two things:
 * they slide to a neighbouring grid, or, at either end of the four-grid window, they jump back to
 * child 1 and rebuild every grid around the new current page. Building a grid clears it, sets its
 * layout type from the page, and fills it with menu item views on the UI thread, taking items from
 * per-size stacks that recallAllMenuItems refills. setMenuBook must be called before
 * refreshWithData, which loads the first window of pages.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractMenuItem;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.Constants;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IMenuItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.common.MenuKindProgress;
import com.elnolin.eatery.deskbook.common.ProgressBox;
import com.elnolin.eatery.deskbook.menu.item.MenuCustomView;
import com.elnolin.eatery.deskbook.menu.item.MenuItem10PerPage;
import com.elnolin.eatery.deskbook.menu.item.MenuItem1PerPage;
import com.elnolin.eatery.deskbook.menu.item.MenuItem2PerPage;
import com.elnolin.eatery.deskbook.menu.item.MenuItem4PerPage;
import com.elnolin.eatery.deskbook.menu.item.MenuItem8PerPage;
import com.elnolin.eatery.deskbook.menu.item.MenuItemNoImg;
import com.elnolin.eatery.deskbook.menu.item.PageInfo;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 
 * 菜单本翻页器界面组件
 */

public class MenuBookFlipper extends AbstractViewComponent implements GestureDetector.OnGestureListener,View.OnTouchListener {

	//传入模式 上下页模式
	private Short PREV = 0;
	private Short CURRENT = 1;
	private Short NEXT = 2;
	
	//动画执行时长
	private int duration = 500; 
	//当前显示的宫格序号
	private int currentGridIndex = 1;
	private Stack<Integer> origionMenuIndexPool = new Stack<Integer>();
	//菜单信息
	private MenuBook menuBook;
	/**
	 * Pages held by menuBookGrid1 to menuBookGrid4: for a current page at position i of
	 * getMenuPageItemIds, pageInfo1 is i-1, pageInfo2 is i, pageInfo3 is i+1 and pageInfo4 is i+2,
	 * as assigned in resetPageInfo.
	 */
	private PageInfo pageInfo1;
	private PageInfo pageInfo2;
	private PageInfo pageInfo3;
	private PageInfo pageInfo4;
	/**
	 * The four grids in flipper child order, so list position 0 is menuBookGrid1; recycling and
	 * clearing loop over this list.
	 */
	List<MenuBookGrid> menuBookGrids = new ArrayList<MenuBookGrid>();
	/** 手势侦测 */
	private GestureDetector mGestureDetector;
	private DeskBookApplication application;
	private Platform platform;
	private MainActivity	context;
	private LayoutInflater inflater;
	private FrameLayout containerView;
	private MenuModule menuModule;
	private ICacheService cacheService;
	private ProgressBox progressBox;
	/** 信息盒 */
	private InfoBox infoBox;
	private MenuKindProgress menuKindProgress;
	private IExceptionHandler exceptionHandler;
	private ViewFlipper flipper;
	private Animation lInAnim;
	private Animation lOutAnim;
	private Animation rInAnim;
	private Animation rOutAnim;
	//菜单项缓存池
	private Stack<MenuItem1PerPage> menuItem1PerPagePool;
	private Stack<MenuItem2PerPage> menuItem2PerPagePool;
	private Stack<MenuItem4PerPage> menuItem4PerPagePool;
	private Stack<MenuItem8PerPage> menuItem8PerPagePool;
	private Stack<MenuItem10PerPage> menuItem10PerPagePool;
	private Stack<MenuItemNoImg> menuItemNoImgPool;

	/**
	 * Pulls the platform, the current activity (cast to MainActivity), the cache service and the
	 * shared progress and info boxes from the application. The gesture detector takes this object
	 * as its listener, so the gesture callbacks below handle the touches that onTouch forwards.
	 */
	public MenuBookFlipper(DeskBookApplication application, LayoutInflater inflater
			, FrameLayout containerView, MenuModule menuModule) {
		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = (MainActivity) this.platform.getCurrentActivity();
		this.inflater = inflater;
		this.containerView = containerView;
		this.menuModule = menuModule;
		this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		this.progressBox = this.application.getMainBoxRegister().getProgressBox();
		this.infoBox = this.application.getInfoBoxRegister().getInfoBox();
		this.menuKindProgress = this.application.getMainBoxRegister().getMenuKindProgress();
		this.exceptionHandler = this.application.getExceptionHandler();
		this.mGestureDetector= new GestureDetector(this);
		ThreadUtils.run(this,this.exceptionHandler);
	}

	/**
	 * @see AbstractViewComponent#doLoadView()
	 */
	@Override
	protected void doLoadView() {

	}

	/**
	 * @see AbstractViewComponent#doInitData()
	 */
	@Override
	protected void doInitData() {
		// The pools start empty and fill only when recallAllMenuItems returns items from the
		// grids.
		this.menuItem1PerPagePool = new Stack<MenuItem1PerPage>();
		this.menuItem2PerPagePool = new Stack<MenuItem2PerPage>();
		this.menuItem4PerPagePool = new Stack<MenuItem4PerPage>();
		this.menuItem8PerPagePool = new Stack<MenuItem8PerPage>();
		this.menuItem10PerPagePool = new Stack<MenuItem10PerPage>();
		this.menuItemNoImgPool = new Stack<MenuItemNoImg>();
		this.initAnimation();
	}

	/**
	 * @see AbstractViewComponent#doInitView()
	 */
	@Override
	protected void doInitView() {
		this.flipper = new ViewFlipper(context);
		this.flipper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		this.flipper.setFlipInterval(duration);
		this.containerView.addView(this.flipper);
		this.flipper.setOnTouchListener(this);
		// onDown returns false, so the detector does not claim the DOWN event; being
		// long-clickable makes the flipper's own touch handling consume it, which lets the later
		// MOVE and UP events arrive and a fling be detected.
		this.flipper.setLongClickable(true);
		
		// The tags "1" to "4" are stored on each grid's GridLayout, not on the MenuBookGrid
		// object.
		this.menuBookGrid1 = new MenuBookGrid(this.context, inflater);
		this.menuBookGrid1.setTag("1");
		this.menuBookGrid2 = new MenuBookGrid(this.context, inflater);
		this.menuBookGrid2.setTag("2");
		this.menuBookGrid3 = new MenuBookGrid(this.context, inflater);
		this.menuBookGrid3.setTag("3");
		this.menuBookGrid4 = new MenuBookGrid(this.context, inflater);
		this.menuBookGrid4.setTag("4");
		
		// Child order fixes the window: child 1 (menuBookGrid2) holds the current page, child 0
		// the page before, and children 2 and 3 the next two pages.
		this.flipper.addView(this.menuBookGrid1.getGridLayout());
		this.flipper.addView(this.menuBookGrid2.getGridLayout());
		this.flipper.addView(this.menuBookGrid3.getGridLayout());
		this.flipper.addView(this.menuBookGrid4.getGridLayout());
		
		
		this.menuBookGrids.add(menuBookGrid1);
		this.menuBookGrids.add(menuBookGrid2);
		this.menuBookGrids.add(menuBookGrid3);
		this.menuBookGrids.add(menuBookGrid4);
	}

	/**
	 * @param visibility
	 * @see AbstractViewComponent#doVisibility(int)
	 */
	@Override
	protected void doVisibility(int visibility) {
		this.flipper.setVisibility(visibility);
	}

	/**
	 * Runs on the UI thread, posted from refreshWithData. Grids are emptied and their items
	 * recycled first, so a grid whose page has no PageInfo stays blank. The kind name of the
	 * current page is shown until a grid build hides it.
	 */
	private void initDataView() {
		this.resetAllMenuBookGrid();
		String currentPageItemId = (String)this.menuBook.getCurrantPage().getTag();
		this.pageInfo2 = this.menuBook.getMenuPageItemIdPageInfoMap().get(currentPageItemId);
		this.menuKindProgress.show(this.pageInfo2.getKindMenu().getName());
		this.buildAllMenuBook();
	}

	private void buildAllMenuBook() {
		// indexOf gives -1 if the current page's tag is not in the id list.
		int index = this.menuBook.getMenuPageItemIds().indexOf(this.menuBook.getCurrantPage().getTag());
		this.resetPageInfo(index);
		// Grid 2 is the displayed child, so its build is queued first.
		this.buildMenuBookGrid(this.menuBookGrid2, this.pageInfo2);
		this.buildMenuBookGrid(this.menuBookGrid1, this.pageInfo1);
		this.buildMenuBookGrid(this.menuBookGrid3, this.pageInfo3);
		this.buildMenuBookGrid(this.menuBookGrid4, this.pageInfo4);
	}

	/**
	 * @param index
	 */
	private void resetPageInfo(int index) {
		// Example: ids [a,b,c,d,e] with current page c at index 2 give pageInfo1=b, pageInfo2=c,
		// pageInfo3=d and pageInfo4=e. Each neighbour is assigned only when its index is in range.
		String currentPageItemId = (String)this.menuBook.getCurrantPage().getTag();
		this.pageInfo2 = this.menuBook.getMenuPageItemIdPageInfoMap().get(currentPageItemId);
		if(index>0){
			String pageItemId1 = this.menuBook.getMenuPageItemIds().get(index-1);
			this.pageInfo1 = this.menuBook.getMenuPageItemIdPageInfoMap().get(pageItemId1);
		}
		if(index+1<this.menuBook.getMenuPageItemIds().size()){
			String pageItemId2 = this.menuBook.getMenuPageItemIds().get(index+1);
			this.pageInfo3 = this.menuBook.getMenuPageItemIdPageInfoMap().get(pageItemId2);
		}
		if(index+2<this.menuBook.getMenuPageItemIds().size()){
			String pageItemId4 = this.menuBook.getMenuPageItemIds().get(index+2);
			this.pageInfo4 = this.menuBook.getMenuPageItemIdPageInfoMap().get(pageItemId4);
		}
	}

	/**
	 * @param menuBookGrid
	 * @param pageInfo
	 */
	private void buildMenuBookGrid(final MenuBookGrid menuBookGrid,final PageInfo pageInfo) {
		// A null page leaves the grid as it is; the callers cleared every grid beforehand, so it
		// stays empty.
		if(pageInfo==null){
			return;
		}
		// Both branches add views, so they run on the UI thread. Each first retypes the grid for
		// the page and ends by hiding the kind progress label.
		if(pageInfo.isCustomType()){
			this.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MenuBookFlipper.this.setGridType(menuBookGrid,pageInfo);
					MenuCustomView menuCustomView = new MenuCustomView(MenuBookFlipper.this.application,MenuBookFlipper.this.inflater, MenuBookFlipper.this.menuModule);
					menuCustomView.initWithData(pageInfo);
					menuBookGrid.addItem(menuCustomView);
					MenuBookFlipper.this.menuKindProgress.hide();
				}
			});
		}else{
			this.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MenuBookFlipper.this.setGridType(menuBookGrid,pageInfo);
					List<Menu> menus = pageInfo.getMenus();
					// A null or empty menu list still gets the grid layout but no items.
					if(menus!=null&&!menus.isEmpty()){
						AbstractMenuItem menuItem;
						for (Menu menu : menus) {
							// The item class follows the page size, and setGridType set the grid
							// type to that same size; recallAllMenuItems relies on this match to
							// cast items back into the right pool.
							menuItem = MenuBookFlipper.this.createMenuItem(menu,pageInfo.getPageSize());
							menuBookGrid.addItem(menuItem);
						}
					}
					MenuBookFlipper.this.menuKindProgress.hide();
				}
			});
		}
	}

	/**
	 * @param menuBookGrid
	 * @param pageInfo
	 */
	private void setGridType(MenuBookGrid menuBookGrid, PageInfo pageInfo) {
		// Items are not returned to the pools here; callers recycle them earlier through
		// resetAllMenuBookGrid.
		menuBookGrid.removeAllItem();
		if(pageInfo.isCustomType()){
			// Type 0 makes MenuBookGrid a single cell with only bottom padding, which holds the
			// custom page view.
			menuBookGrid.setType(0);
		}else{
			menuBookGrid.setType(pageInfo.getPageSize());
		}
	}

	/**
	 * @param menuBookGridSource
	 * @param menuBookGridTarget
	 */
	private void copyGridType(MenuBookGrid menuBookGridSource,MenuBookGrid menuBookGridTarget) {
		menuBookGridTarget.removeAllItem();
		menuBookGridTarget.setType(menuBookGridSource.getType());
		List<IMenuItem> menuItems = menuBookGridSource.getItems();
		if(menuItems!=null&&!menuItems.isEmpty()){
			for (IMenuItem menuItem : menuItems) {
				menuBookGridSource.removeItem(menuItem);
				menuBookGridTarget.addItem(menuItem);
			}
		}
		menuBookGridSource.removeAllItem();
	}

	private AbstractMenuItem createMenuItem(Menu menu,int pageSize){
		AbstractMenuItem menuItem;
		switch(pageSize){
			case 1:
				// A stack hands back the most recently recycled item first.
				if(!this.menuItem1PerPagePool.isEmpty()){
					menuItem =  this.menuItem1PerPagePool.pop();
				}else{
					menuItem = new MenuItem1PerPage(this.application,this.context, this.inflater, this.menuModule);
				}
				break;
			case 2:
				if(!this.menuItem2PerPagePool.isEmpty()){
					menuItem =  this.menuItem2PerPagePool.pop();
				}else{
					menuItem = new MenuItem2PerPage(this.application,this.context, this.inflater, this.menuModule);
				}
				break;
			case 4:
				if(!this.menuItem4PerPagePool.isEmpty()){
					menuItem =  this.menuItem4PerPagePool.pop();
				}else{
					menuItem = new MenuItem4PerPage(this.application,this.context, this.inflater, this.menuModule);
				}
				break;
			case 8:
				if(!this.menuItem8PerPagePool.isEmpty()){
					menuItem =  this.menuItem8PerPagePool.pop();
				}else{
					menuItem = new MenuItem8PerPage(this.application,this.context, this.inflater, this.menuModule);
				}
				break;
			case 10:
				if(!this.menuItem10PerPagePool.isEmpty()){
					menuItem =  this.menuItem10PerPagePool.pop();
				}else{
					menuItem = new MenuItem10PerPage(this.application,this.context, this.inflater, this.menuModule);
				}
				break;
			// Sizes 20 and 36 are never taken from a pool, and any unlisted size falls back to a
			// 20-cell no-image item; for example, pageSize 12 yields MenuItemNoImg with 20.
			case 20:
				menuItem = new MenuItemNoImg(this.application,this.context, this.inflater, this.menuModule,20);
				break;
			case 36:
				menuItem = new MenuItemNoImg(this.application,this.context, this.inflater, this.menuModule,36);
				break;
			default:
				menuItem = new MenuItemNoImg(this.application,this.context, this.inflater, this.menuModule,20);
				break;
		}
		// Runs for new and pooled items alike, so a recycled item is filled again with this menu
		// before it is shown.
		menuItem.initWithData(menu);
		menuItem.renderImg();
		return menuItem;
	}
	
	
	/**
	 * @see AbstractViewComponent#doRefreshViewWithData()
	 */
	@Override
	protected void doRefreshViewWithData() {
	}

	private MenuBookGrid menuBookGrid1;
	private MenuBookGrid menuBookGrid2;
	private MenuBookGrid menuBookGrid3;
	private MenuBookGrid menuBookGrid4;
	
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
			float velocityY) {
		// Only horizontal travel counts: more than FLING_MIN_DISTANCE px leftward shows the next page, more
		// than that rightward the previous one. Velocity is ignored.
		if(event1.getX() - event2.getX() > Constants.FLING_MIN_DISTANCE){
			this.showNextPage();
		}else if(event1.getX() - event2.getX() < -Constants.FLING_MIN_DISTANCE){
			this.showPreviousPage();
		}
		// Returns true whether or not a page was turned.
		return true;
	}

	/**
	 * 创建动画实例
	 */
	private void initAnimation(){
		this.lOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_out);  
		this.lInAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in); 
		this.rInAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_in);  
		this.rOutAnim = AnimationUtils.loadAnimation(context, R.anim.push_right_out); 
	}
	/**
	 * 显示上一页
	 */
	public void showPreviousPage(){
		this.menuKindProgress.hide();
		//取当前页的序号
		int index = this.menuBook.getMenuPageItemIds().indexOf(this.menuBook.getCurrantPage().getTag());
		//第一页时 不再翻页
		if(index>0){
			flipper.setInAnimation(this.rInAnim);
			flipper.setOutAnimation(this.rOutAnim);
			// The selection moves before any rebuild, because buildAllMenuBook reads the new
			// current page from menuBook.
			this.menuBook.setPageSelectedStatus(this.menuBook.getMenuPageItemIds().get(index-1));
			// Example: from child 1, one turn shows child 0, which holds the previous page. A
			// second turn finds currentGridIndex at 0, so the flipper returns to child 1 and all
			// four grids are rebuilt with the newly selected page there.
			if(this.currentGridIndex>0){
				this.currentGridIndex--;
				flipper.showPrevious();
			}else{
				this.currentGridIndex = 1;
				flipper.setDisplayedChild(currentGridIndex);
				String currentPageItemId = (String)this.menuBook.getCurrantPage().getTag();
				// pageInfo3 is used here only to get the kind name for the label; buildAllMenuBook
				// assigns it again.
				this.pageInfo3 = this.menuBook.getMenuPageItemIdPageInfoMap().get(currentPageItemId);
				this.menuKindProgress.show(this.pageInfo3.getKindMenu().getName());
				this.resetAllMenuBookGrid();
				this.buildAllMenuBook();
			}
		}else{
			// Reached on the first page, and also when the current tag is missing from the id
			// list, since indexOf then gives -1.
			this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), "已经翻到第一页！");
		}
	}
	
	/**
	 * 显示下一页
	 */
	public void showNextPage(){
		this.menuKindProgress.hide();
		//取当前页的序号
		int index = this.menuBook.getMenuPageItemIds().indexOf(this.menuBook.getCurrantPage().getTag());
		//最后一页时 不再翻页
		if(index+1<this.menuBook.getMenuPageItemIds().size()){
			flipper.setInAnimation(this.lInAnim);
			flipper.setOutAnimation(this.lOutAnim);
			// The selection must move before buildAllMenuBook runs, because the rebuild centres on
			// menuBook's current page.
			this.menuBook.setPageSelectedStatus(this.menuBook.getMenuPageItemIds().get(index+1));
			// Example: from child 1, the next two turns show child 2 and child 3, which hold the
			// pages loaded for index+1 and index+2. A third turn, with currentGridIndex at 3,
			// returns to child 1 and rebuilds the grids around the new page.
			if(this.currentGridIndex<3){
				this.currentGridIndex++;
				flipper.showNext();
			}else{
				this.currentGridIndex = 1;
				flipper.setDisplayedChild(this.currentGridIndex);
				String currentPageItemId = (String)this.menuBook.getCurrantPage().getTag();
				this.pageInfo3 = this.menuBook.getMenuPageItemIdPageInfoMap().get(currentPageItemId);
				this.menuKindProgress.show(this.pageInfo3.getKindMenu().getName());
				this.resetAllMenuBookGrid();
				this.buildAllMenuBook();
			}
		}else{
			// Reached when the current page is the last id in the list.
			this.infoBox.show(this.context.getString(net.hockeyapp.android.R.string.tip), "已经翻到最后一页！");
		}
	}

	/**
	 * Recycling must come first: recallAllMenuItems reads each grid's item list, which
	 * removeAllItem then empties.
	 */
	private void resetAllMenuBookGrid() {
		this.recallAllMenuItems();
		for (MenuBookGrid menuBookGrid : this.menuBookGrids) {
			menuBookGrid.removeAllItem();
		}
	}

	/**
	 * 将宫格中的菜单项放回缓存池，无图菜单项不回收
	 */
	private void recallAllMenuItems() {
		// The grid type picks both the pool and the cast. Types 0, 20, 36 and any other value are
		// skipped, so those items are dropped when the grids are cleared. resetStatus runs before
		// each push, so a popped item starts from its reset state.
		List<IMenuItem> menuItems;
		for (MenuBookGrid menuBookGrid : this.menuBookGrids) {
			menuItems = menuBookGrid.getItems();
			if(menuItems==null||menuItems.isEmpty()){
				continue;
			}
			if(1==menuBookGrid.getType()){
				for (int i = 0;i < menuItems.size(); i++) {
					menuItems.get(i).resetStatus();
					this.menuItem1PerPagePool.push((MenuItem1PerPage)menuItems.get(i));
				}
			}else if(2==menuBookGrid.getType()){
				for (int i = 0;i < menuItems.size(); i++) {
					menuItems.get(i).resetStatus();
					this.menuItem2PerPagePool.push((MenuItem2PerPage)menuItems.get(i));
				}
			}else if(4==menuBookGrid.getType()){
				for (int i = 0;i < menuItems.size(); i++) {
					menuItems.get(i).resetStatus();
					this.menuItem4PerPagePool.push((MenuItem4PerPage)menuItems.get(i));
				}
			}else if(8==menuBookGrid.getType()){
				for (int i = 0;i < menuItems.size(); i++) {
					menuItems.get(i).resetStatus();
					this.menuItem8PerPagePool.push((MenuItem8PerPage)menuItems.get(i));
				}
			}else if(10==menuBookGrid.getType()){
				for (int i = 0;i < menuItems.size(); i++) {
					menuItems.get(i).resetStatus();
					this.menuItem10PerPagePool.push((MenuItem10PerPage)menuItems.get(i));
				}
			}
		}
	}

	@Override
	public void onLongPress(MotionEvent event) {
		
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the flipper goes to the gesture detector, and the detector's result
		// becomes this listener's result.
		return this.mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * refreshWithData
	 */
	public void refreshWithData() {
		// Puts the window back on child 1 and then rebuilds on the UI thread. menuBook must
		// already be set and doInitView must have created the flipper.
		this.origionMenuIndexPool.removeAllElements();
		this.currentGridIndex = 1;
		this.flipper.setDisplayedChild(this.currentGridIndex);
		this.context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MenuBookFlipper.this.initDataView();
			}
		});
	}

	/**
	 * @param menuBook the menuBook to set
	 */
	public void setMenuBook(MenuBook menuBook) {
		// Only stores the book; nothing is redrawn until refreshWithData is called.
		this.menuBook = menuBook;
	}

}
