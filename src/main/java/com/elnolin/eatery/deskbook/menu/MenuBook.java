/*
 * Builds the categories and page index for the menu book, which the MenuBookFlipper pages through.
 * Once the view is loaded, doRefreshViewWithData reads parent categories from ICacheService and
 * builds two sets of controls. One is a horizontal bar in which each leaf category (a parent
 * without children, or a child of a parent with children) is followed by one MenuPageItem per
 * page. The other is a vertical parent list whose child list is refilled each time a parent is
 * chosen. The page-item tags, the index maps and the tag-to-PageInfo map are kept here and exposed
 * through getters. Selecting a category or page marks its page and refreshes the flipper, and
 * order counts from Instance lists are summed onto the category items.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractKindMenuItem;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.item.KindMenuItem;
import com.elnolin.eatery.deskbook.menu.item.KindMenuItemH;
import com.elnolin.eatery.deskbook.menu.item.MenuItem1PerPage;
import com.elnolin.eatery.deskbook.menu.item.MenuPageItem;
import com.elnolin.eatery.deskbook.menu.item.PageInfo;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.style.bo.KindMenuStyleOption;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * 菜单本，通过{@link MenuBookFlipper}类进行翻页，
 * 横向分类栏中每个分类后跟随其各页的{@link MenuPageItem}。
 */
public class MenuBook extends AbstractViewComponent{
	
	/**
	 * Inflated from R.layout.menu_book in doLoadView; doVisibility dereferences it, so it must not
	 * run before the view is loaded.
	 */
	private FrameLayout mainView;
	private FrameLayout containerView;
	private MainActivity context;
	private LayoutInflater inflater;
	private DeskBookApplication application;
	private Platform platform;
	private MenuModule menuModule;
	
	/**
	 * Held only for callers through the getter and setter; nothing in this class reads it.
	 */
	private Short menuBookType;
	private ScrollView parentKindMenuScrollView;
	private ScrollView subKindMenuScrollView;
	/**
	 * Created in doLoadView and linked back to this book in doInitView.
	 */
	private MenuBookFlipper menuBookFlipper;
	private FrameLayout flipperContainer;
	private LinearLayout parentKindMenuContainer;
	private LinearLayout subKindMenuContainer;
	private LinearLayout kindMenuContainerH;
	private ICacheService cacheService;
	/**
	 * Never read or written by this class.
	 */
	private List<Menu> menus;
	private MenuItem1PerPage menuItem1PerPage;
	private List<KindMenuItem> parentKindMenuItems = new ArrayList<KindMenuItem>();
	
	/**
	 * Child items currently shown in the vertical child list; cleared and refilled by
	 * initSubKindMenuData.
	 */
	private List<KindMenuItem> sKindMenuItems = new ArrayList<KindMenuItem>();
	private List<KindMenuItemH> kindMenuItemHs = new ArrayList<KindMenuItemH>();
	/**
	 * The leaf item, vertical or horizontal, whose pages are marked current; kindMenuSelect moves
	 * the selected flag from the old item to the new one.
	 */
	private AbstractKindMenuItem currentKindMenuItem;
	private List<KindMenu> pKindMenus;
	/**
	 * Shared scratch list: initKindMenuDataH overwrites it for each parent it walks, and
	 * initSubKindMenuData overwrites it again with the chosen parent's children.
	 */
	private List<KindMenu> sKindMenus;
	private Map<String,KindMenuItem> parentkindMenuItemMap = new HashMap<String,KindMenuItem>();
	private Map<String,KindMenuItem> subKindMenuItemMap = new HashMap<String,KindMenuItem>();
	/**
	 * Horizontal items keyed by category id, covering parents without children and the children of
	 * parents that have them.
	 */
	private Map<String,KindMenuItemH> kindMenuItemHMap = new HashMap<String,KindMenuItemH>();
	
	/**
	 * KindMenuItem objects recycled from the child list, popped before new ones are built.
	 */
	private Stack<KindMenuItem> kindMenuItemPool = new Stack<KindMenuItem>();
	/**
	 * Swallows the first slide-out request so the initial automatic selection does not slide the
	 * category panel out; initParentKindMenuData also clears it at the end.
	 */
	private boolean isFirstClicked = true;
	/**
	 * Position of each leaf category in the horizontal bar, counting category items only and never
	 * page items; kindMenuIdIndexMap is its inverse.
	 */
	private Map<Integer,String> indexKindMenuIdMap = new HashMap<Integer,String>();
	private Map<String,Integer> kindMenuIdIndexMap = new HashMap<String,Integer>();
	/**
	 * Page tags in bar order; each tag is a category id followed by the page number, e.g. "K3"
	 * then "K30", "K31".
	 */
	private List<String> menuPageItemIds = new ArrayList<String>();
	/**
	 * PageInfo for each page tag, holding the page's slice of menus or its custom layout.
	 */
	private Map<String,PageInfo> menuPageItemIdPageInfoMap = new HashMap<String,PageInfo>();
	/**
	 * The page view whose background is currently set to the "current" drawable; null when the
	 * last lookup found no view.
	 */
	private View currantPage;
	private Button searchBtn;

	/**
	 * Takes the activity from the platform and casts it to MainActivity, so it must be built while
	 * that activity is current, then hands this component to ThreadUtils.run.
	 */
	public MenuBook(DeskBookApplication application, LayoutInflater inflater,
			FrameLayout containerView, MenuModule menuModule) {
		super();
		this.application = application;
		this.platform = application.getPlatform();
		this.context = (MainActivity)platform.getCurrentActivity();
		this.inflater = inflater;
		
		this.containerView = containerView;
		this.menuModule = menuModule;
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		ThreadUtils.run(this);
	}

	@Override
	protected void doVisibility(int visibility) {
		this.mainView.setVisibility(visibility);
	}

	@Override
	protected void doInitData() {
	}
	
	@Override
	protected void doLoadView() {
		// Inflated with no parent; doInitView attaches it to containerView.
		this.mainView = (FrameLayout) inflater.inflate(R.layout.menu_book, null);
		this.flipperContainer  = (FrameLayout) mainView.findViewById(R.id.flipper_container);
		this.menuBookFlipper = new MenuBookFlipper(application, inflater, flipperContainer , menuModule);
		this.kindMenuContainerH  = (LinearLayout) mainView.findViewById(R.id.menu_cate_container_h);
		this.searchBtn = (Button) mainView.findViewById(R.id.btn_search);
		// The vertical scroll views and containers belong to MenuModule, so this class fills them
		// but does not inflate them.
		this.parentKindMenuScrollView = this.menuModule.getParentKindMenuScrollView();
		this.subKindMenuScrollView = this.menuModule.getSubKindMenuScrollView();
		this.parentKindMenuContainer = this.menuModule.getParentKindMenuContainer();
		this.subKindMenuContainer = this.menuModule.getSubKindMenuContainer();
		
		initButtonEvent();
	}
	

	private void initButtonEvent() {
		this.searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search is delegated wholly to MenuModule.
				MenuBook.this.menuModule.searchOperViewSlideIn();
			}
		});
	}

	@Override
	protected void doInitView() {
		// Adds the inflated book to the host container, then connects the flipper to this book
		// before showing it.
		containerView.addView(mainView);
		
		menuBookFlipper.setMenuBook(this);
		menuBookFlipper.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void doRefreshViewWithData(){
		// Builds all category and page data once the view exists.
		initParentKindMenuData();
	}
	
	public Short getMenuBookType() {
		return menuBookType;
	}

	public void setMenuBookType(Short menuBookType) {
		this.menuBookType = menuBookType;
	}
	
	
	public MenuBookFlipper getMenuBookFlipper() {
		return menuBookFlipper;
	}

	/**
	 * A category with children only swaps the vertical list to show its children and fills them;
	 * nothing is selected and the flipper is not refreshed. A leaf category becomes current and
	 * its first page is marked.
	 */
	public void kindMenuSelect(AbstractKindMenuItem kindMenuItem, boolean isMenuCateSlideOut){
		if(kindMenuItem.getKindMenu().getHasChildren()){
			this.parentKindMenuScrollView.setVisibility(View.INVISIBLE);
			this.subKindMenuScrollView.setVisibility(View.VISIBLE);
			initSubKindMenuData(kindMenuItem.getKindMenu().getId());
		}else{
			this.parentKindMenuScrollView.setVisibility(View.VISIBLE);
			this.subKindMenuScrollView.setVisibility(View.INVISIBLE);
			if(this.currentKindMenuItem!=null){
				this.currentKindMenuItem.setSelected(false);
			}
			this.currentKindMenuItem = kindMenuItem;
			this.currentKindMenuItem.setSelected(true);
			// Concatenation, not addition: id "K3" gives tag "K30", the tag of that category's
			// first page.
			this.setPageSelectedStatus(this.currentKindMenuItem.getKindMenu().getId()+0+"");
			this.menuBookFlipper.refreshWithData();
			// Slide-out is asked for only when the caller requests it, and the first such request
			// after construction is dropped.
			if(isMenuCateSlideOut){
				if(this.isFirstClicked){
					this.isFirstClicked = false;
				}else{
					this.menuModule.menuCateSlideOut();
				}
			}			
		}
	}
	
	/**
	 * Selecting a page directly uses the page's own tag, so the current category item is left
	 * unchanged.
	 */
	public void kindMenuSelect(MenuPageItem menuPageItem, boolean isMenuCateSlideOut){
		this.setPageSelectedStatus(menuPageItem.getTag());
		this.menuBookFlipper.refreshWithData();
		if(isMenuCateSlideOut){
			if(this.isFirstClicked){
				this.isFirstClicked = false;
			}else{
				this.menuModule.menuCateSlideOut();
			}
		}		
	}
	
	/**
	 * Builds the horizontal bar in parent order. For a parent with children, each child gets a
	 * category item and then its page items; a parent without children does the same for itself.
	 * Every leaf gets at least one page item, and the tags it gets match those used by
	 * setPageSelectedStatus.
	 */
	private void initKindMenuDataH(){
		if(this.pKindMenus==null || this.pKindMenus.size()<=0){
			return;
		}
		// Advances once per category item added to the bar, so page items do not shift positions.
		int index = 0;
		for(int i=0;i<this.pKindMenus.size();i++){
			if(this.pKindMenus.get(i).getHasChildren()){
				this.sKindMenus = this.cacheService.getKindMenuByParentId(this.pKindMenus.get(i).getId());
				// A parent flagged as having children but with none in the cache adds nothing to
				// the bar.
				if(this.sKindMenus==null || this.sKindMenus.size()<=0){
					continue;
				}
				for(int j=0;j<this.sKindMenus.size();j++){
					KindMenuItemH kindMenuItemH = new KindMenuItemH(this.application,this,this.inflater);
					kindMenuItemH.initWithKindMenu(this.sKindMenus.get(j));
					String sKindMenuId = this.sKindMenus.get(j).getId();
					this.indexKindMenuIdMap.put(index, sKindMenuId);
					this.kindMenuIdIndexMap.put(sKindMenuId, index);
					this.kindMenuContainerH.addView(kindMenuItemH.getKindMenuView());
					this.kindMenuItemHs.add(kindMenuItemH);
					this.kindMenuItemHMap.put(this.sKindMenus.get(j).getId(), kindMenuItemH);
					
					List<Menu> menus = this.cacheService.getCustomerMenusByKindMenuId(sKindMenuId);
					// No menus: one empty page tagged id+"0" with page size 0, so the category
					// still has a selectable page.
					if(menus==null || menus.isEmpty()){
						MenuPageItem menuPageItem = new MenuPageItem(context);
						menuPageItem.setMenuBook(this);

						menuPageItem.setTag(sKindMenuId+0);
						this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
						this.menuPageItemIds.add(sKindMenuId+0);
						
						PageInfo pageInfo = new PageInfo(this.sKindMenus.get(j),false,0);
						this.menuPageItemIdPageInfoMap.put(sKindMenuId+0, pageInfo);
					}else{
						// Computed before the style check; in the custom branch it is unused,
						// since pages follow MenuKindCustoms instead.
						int pageNum = getPageNumPerKindMenu(sKindMenuId,menus);
						if(!isMenuKindCustom(sKindMenuId)){
							int pageSize = getPageSizePerKindMenu(sKindMenuId);
							for(int k=0;k<pageNum;k++){
								MenuPageItem menuPageItem = new MenuPageItem(context);
								menuPageItem.setMenuBook(this);
								
								menuPageItem.setTag(sKindMenuId+k);
								this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
								this.menuPageItemIds.add(sKindMenuId+k);
								
								PageInfo pageInfo = new PageInfo(this.sKindMenus.get(j),false,pageSize);
								// The last page takes the remainder. Example: 45 menus at page
								// size 20 give 3 pages; page 2 has 3*20=60>45, so it covers
								// indexes 40 to 45, while pages 0 and 1 cover 0–20 and 20–40.
								if((k+1)*pageSize>menus.size()){
									pageInfo.setMenus(menus.subList(k*pageSize,menus.size()));
									this.menuPageItemIdPageInfoMap.put(sKindMenuId+k, pageInfo);
								}else{
									pageInfo.setMenus(menus.subList(k*pageSize,(k+1)*pageSize));
									this.menuPageItemIdPageInfoMap.put(sKindMenuId+k, pageInfo);
								}
							}
						}else{
							// Custom style: one page per MenuKindCustom, each page sized by the
							// number of MenuCustoms it has.
							List<MenuKindCustom> menuKindCustoms = this.cacheService.getMenuKindCustomsByKindId(this.sKindMenus.get(j).getId());
							// A custom-style category without custom pages falls back to a single
							// empty, non-custom page.
							if(menuKindCustoms==null || menuKindCustoms.isEmpty()){
								MenuPageItem menuPageItem = new MenuPageItem(context);
								menuPageItem.setMenuBook(this);

								menuPageItem.setTag(sKindMenuId+0);
								this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
								this.menuPageItemIds.add(sKindMenuId+0);

								PageInfo pageInfo = new PageInfo(this.sKindMenus.get(j),false,0);
								this.menuPageItemIdPageInfoMap.put(sKindMenuId+0, pageInfo);
							}else{
								for(int k=0;k<menuKindCustoms.size();k++){
									MenuKindCustom menuKindCustom = menuKindCustoms.get(k);
									List<MenuCustom> menuCustoms = this.cacheService.getMenuCustomsByMenuKindCustomId(menuKindCustom.getId());
									int pageSize = 0;
									// A null MenuCustoms list gives a page size of 0.
									if(menuCustoms==null){
										pageSize = 0;
									}else{
										pageSize = menuCustoms.size();
									}
									MenuPageItem menuPageItem = new MenuPageItem(context);
									menuPageItem.setMenuBook(this);

									menuPageItem.setTag(sKindMenuId+k);
									this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
									this.menuPageItemIds.add(sKindMenuId+k);

									PageInfo pageInfo = new PageInfo(this.sKindMenus.get(j),true,pageSize);
									pageInfo.setMenuKindCustom(menuKindCustom);
									pageInfo.setMenuCustoms(menuCustoms);
									this.menuPageItemIdPageInfoMap.put(sKindMenuId+k, pageInfo);
								}
							}
						}
					}
					// Counts the child item once, after all its pages are added.
					index++;
				}
			}else{
				// Parent without children: same page-building steps as for a child, keyed by the
				// parent's own id.
				String pKindMenuId = this.pKindMenus.get(i).getId();
				KindMenuItemH kindMenuItemH = new KindMenuItemH(this.application,this,this.inflater);
				kindMenuItemH.initWithKindMenu(this.pKindMenus.get(i));
				this.kindMenuContainerH.addView(kindMenuItemH.getKindMenuView());
				this.kindMenuItemHs.add(kindMenuItemH);
				this.kindMenuItemHMap.put(this.pKindMenus.get(i).getId(), kindMenuItemH);
				
				this.indexKindMenuIdMap.put(index, pKindMenuId);
				this.kindMenuIdIndexMap.put(pKindMenuId, index);
				// Incremented before the pages are added; this differs in placement from the child
				// case, but each category still counts once.
				index++;
				
				List<Menu> menus = cacheService.getCustomerMenusByKindMenuId(this.pKindMenus.get(i).getId());
				if(menus==null || menus.isEmpty()){
					MenuPageItem menuPageItem = new MenuPageItem(context);
					menuPageItem.setMenuBook(this);

					menuPageItem.setTag(this.pKindMenus.get(i).getId()+0);
					this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
					this.menuPageItemIds.add(this.pKindMenus.get(i).getId()+0);

					PageInfo pageInfo = new PageInfo(this.pKindMenus.get(i),false,0);
					this.menuPageItemIdPageInfoMap.put(pKindMenuId+0, pageInfo);
				}else{
					// As with children, pageNum is only used when the style is not custom.
					int pageNum = getPageNumPerKindMenu(pKindMenuId,menus);
					if(!isMenuKindCustom(pKindMenuId)){
						int pageSize = getPageSizePerKindMenu(this.pKindMenus.get(i).getId());
						for(int k=0;k<pageNum;k++){
							MenuPageItem menuPageItem = new MenuPageItem(context);
							menuPageItem.setMenuBook(this);

							menuPageItem.setTag(pKindMenuId+k);
							this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
							this.menuPageItemIds.add(pKindMenuId+k);

							PageInfo pageInfo = new PageInfo(this.pKindMenus.get(i),false,pageSize);
							// Same remainder rule as for children: the last page's subList ends at
							// menus.size().
							if((k+1)*pageSize>menus.size()){
								pageInfo.setMenus(menus.subList(k*pageSize,menus.size()));
								this.menuPageItemIdPageInfoMap.put(this.pKindMenus.get(i).getId()+k, pageInfo);
							}else{
								pageInfo.setMenus(menus.subList(k*pageSize,(k+1)*pageSize));
								this.menuPageItemIdPageInfoMap.put(this.pKindMenus.get(i).getId()+k, pageInfo);
							}
						}
					}else{
						// One page per custom layout; each page's size comes from its MenuCustoms
						// list, or 0 when that list is null.
						List<MenuKindCustom> menuKindCustoms = this.cacheService.getMenuKindCustomsByKindId(pKindMenuId);
						if(menuKindCustoms==null || menuKindCustoms.isEmpty()){
							MenuPageItem menuPageItem = new MenuPageItem(context);
							menuPageItem.setMenuBook(this);

							menuPageItem.setTag(this.pKindMenus.get(i).getId()+0);
							this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
							this.menuPageItemIds.add(this.pKindMenus.get(i).getId()+0);

							PageInfo pageInfo = new PageInfo(this.pKindMenus.get(i),false,0);
							this.menuPageItemIdPageInfoMap.put(pKindMenuId+0, pageInfo);
						}else{
							for(int k=0;k<menuKindCustoms.size();k++){
								MenuKindCustom menuKindCustom = menuKindCustoms.get(k);
								List<MenuCustom> menuCustoms = this.cacheService.getMenuCustomsByMenuKindCustomId(menuKindCustom.getId());
								int pageSize = 0;
								if(menuCustoms==null){
									pageSize = 0;
								}else{
									pageSize = menuCustoms.size();
								}
								MenuPageItem menuPageItem = new MenuPageItem(context);
								menuPageItem.setMenuBook(this);

								menuPageItem.setTag(pKindMenuId+k);
								this.kindMenuContainerH.addView(menuPageItem.getMenuPageView());
								this.menuPageItemIds.add(pKindMenuId+k);

								PageInfo pageInfo = new PageInfo(this.pKindMenus.get(i),true,pageSize);
								pageInfo.setMenuKindCustom(menuKindCustom);
								pageInfo.setMenuCustoms(menuCustoms);
								this.menuPageItemIdPageInfoMap.put(this.pKindMenus.get(i).getId()+k, pageInfo);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Style ids ending in "1" or "2" mark a custom layout and give 0. Otherwise the style option's
	 * page size is used; with no style id or no option, 20.
	 */
	private int getPageSizePerKindMenu(String kindMenuId){
		String styleId = this.cacheService.getStyleIdByKindMenuId(kindMenuId);
		if(styleId!=null){
			if(styleId.endsWith("1") 
					|| styleId.endsWith("2")){
				return 0;
			}else{
				KindMenuStyleOption kindMenuStyleOption = this.cacheService.getKindMenuStyleOptionByStyleId(styleId);
				if(kindMenuStyleOption!=null){
					return kindMenuStyleOption.getPageSize();
				}
			}
		}
		return 20;
	}
	
	/**
	 * The same suffix rule as in the other two helpers: a style id ending in "1" or "2" means
	 * pages come from MenuKindCustoms.
	 */
	private boolean isMenuKindCustom(String kindMenuId){
		String styleId = this.cacheService.getStyleIdByKindMenuId(kindMenuId);
		if(styleId!=null){
			if(styleId.endsWith("1") 
					|| styleId.endsWith("2")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Custom style: the page count is the number of MenuKindCustoms (0 if null). Otherwise it is
	 * menus.size() divided by the option's page size, rounded up. Example: 41 menus at size 8 give
	 * 41%8=1, so 5+1=6. With no style or option it is ceil(size/20): 45 gives (45+19)/20=3.
	 */
	private int getPageNumPerKindMenu(String kindMenuId,List<Menu> menus){
		String styleId = this.cacheService.getStyleIdByKindMenuId(kindMenuId);
		if(styleId!=null){
			if(styleId.endsWith("1") 
					|| styleId.endsWith("2")){
				List<MenuKindCustom> menuKindCustoms = this.cacheService.getMenuKindCustomsByKindId(kindMenuId);
				return menuKindCustoms==null?0:menuKindCustoms.size();
			}else{
				KindMenuStyleOption kindMenuStyleOption = this.cacheService.getKindMenuStyleOptionByStyleId(styleId);
				if(kindMenuStyleOption!=null){
					return menus.size()%kindMenuStyleOption.getPageSize()==0?
							menus.size()/kindMenuStyleOption.getPageSize():menus.size()/kindMenuStyleOption.getPageSize()+1;
				}
			}
		}
		return (menus.size()+20-1)/20;
	}
	
	/**
	 * The horizontal bar is built before the guard, so it is attempted even when parents are
	 * missing; initKindMenuDataH has its own empty check.
	 */
	private void initParentKindMenuData() {
		this.pKindMenus = this.cacheService.getParentKindMenu();
		initKindMenuDataH();
		if(this.pKindMenus==null || this.pKindMenus.size()<=0){
			return ;
		}
		// Each parent gets exactly one vertical item, so the list is non-empty after this loop and
		// get(0) below is in range.
		for(int i=0;i<this.pKindMenus.size();i++){
			KindMenuItem kindMenuItem = new KindMenuItem(this.application,this,this.inflater);
			kindMenuItem.initWithKindMenu(this.pKindMenus.get(i));
			this.parentKindMenuContainer.addView(kindMenuItem.getKindMenuView());
			this.parentKindMenuItems.add(kindMenuItem);
			this.parentkindMenuItemMap.put(this.pKindMenus.get(i).getId(), kindMenuItem);
		}
		this.currentKindMenuItem = this.parentKindMenuItems.get(0);
		this.currentKindMenuItem.setSelected(true);
		// For a first parent with children this only fills the child list. The next call then
		// selects its first child, which consumes isFirstClicked when that child is a leaf.
		kindMenuSelect(this.currentKindMenuItem,true);
		if(this.currentKindMenuItem.getKindMenu().getHasChildren() && !this.sKindMenuItems.isEmpty()){
			kindMenuSelect(this.sKindMenuItems.get(0),true);
		}
		// Makes sure later slide-out requests from user selection are honoured even if neither
		// call above consumed the flag.
		this.isFirstClicked = false;
	}

	/**
	 * Recycles the previous children into the pool, then reuses pooled items before creating new
	 * ones. Each item is re-initialised with its new category.
	 */
	private void initSubKindMenuData(String parentKindMenuId) {
		resetSubKindMenuData();
		this.sKindMenus = this.cacheService.getKindMenuByParentId(parentKindMenuId);
		// An empty or missing child list leaves the vertical child list empty after the reset.
		if(this.sKindMenus==null || this.sKindMenus.size()<=0){
			return;
		}
		for(int i=0;i<this.sKindMenus.size();i++){
			KindMenuItem kindMenuItem = null;
			if(!this.kindMenuItemPool.isEmpty()){
				kindMenuItem = this.kindMenuItemPool.pop();
			}else{
				kindMenuItem = new KindMenuItem(this.application,this,this.inflater);
			}
			kindMenuItem.initWithKindMenu(this.sKindMenus.get(i));
			this.subKindMenuContainer.addView(kindMenuItem.getKindMenuView());
			this.sKindMenuItems.add(kindMenuItem);
			this.subKindMenuItemMap.put(kindMenuItem.getKindMenu().getId(), kindMenuItem);
		}
	}
	
	/**
	 * Lists are cleared first so no stale child stays selectable. Views are removed only after
	 * every tag is collected, because removing them earlier would shift child indexes.
	 */
	private void resetSubKindMenuData(){
		this.sKindMenuItems.clear();
		this.subKindMenuItemMap.clear();
		int count = this.subKindMenuContainer.getChildCount();
		if(count>0){
			// 回收子分类项以便复用
			for(int i=0;i<count;i++){
				// The cast requires each child view's tag to hold its KindMenuItem, or this
				// throws.
				KindMenuItem kindMenuItem = (KindMenuItem)this.subKindMenuContainer.getChildAt(i).getTag();
				this.kindMenuItemPool.push(kindMenuItem);
			}
			this.subKindMenuContainer.removeAllViews();
		}
	}
	
	/**
	 * 初始化已点数量
	 * @param instances
	 * 
	 */
	public void initParentKindMenuOrderStatus(List<Instance> instances){
		// Counts are reset before the early return, so an empty or null list clears every parent's
		// count.
		resetKindMenuOrderStatus(this.parentKindMenuItems);
		
		if(instances==null || instances.size()<=0){
			return;
		}
		List<Instance> tempInstances = instances;
		for(int i=0;i<instances.size();i++){
			if(tempInstances!=instances){
				break;
			}
			// Cancelled instances add nothing. Others count toward the parent of their category.
			// When the category's parentId is blank or "0", they count toward the category itself.
			if(tempInstances.get(i).getStatus()!=Instance.STATUS_CANCEL){
				KindMenu kindMenu = this.cacheService.getKindMenuById(tempInstances.get(i).getKindMenuId());
				if(kindMenu!=null){
					KindMenuItem kindMenuItem = null;
					if(!StringUtils.isBlank(kindMenu.getParentId()) && !"0".equals(kindMenu.getParentId())){
						kindMenuItem = this.parentkindMenuItemMap.get(kindMenu.getParentId());
					}else{
						kindMenuItem = this.parentkindMenuItemMap.get(kindMenu.getId());
					}
					if(kindMenuItem!=null){
						kindMenuItem.addInstanceNum(tempInstances.get(i).getNum());
					}
				}
			}
		}
	}
	
	/**
	 * 初始化已点数量
	 * @param instances
	 * 
	 */
	public void initSubKindMenuOrderStatus(List<Instance> instances){
		// With no children shown, this returns before resetting, leaving counts on sub items as
		// they were.
		if(this.subKindMenuItemMap==null || this.subKindMenuItemMap.isEmpty()){
			return;
		}
		resetKindMenuOrderStatus(this.sKindMenuItems);
		
		if(instances==null || instances.size()<=0){
			return;
		}
		List<Instance> tempInstances = instances;
		for(int i=0;i<instances.size();i++){
			if(tempInstances!=instances){
				break;
			}
			if(tempInstances.get(i).getStatus()!=Instance.STATUS_CANCEL){
				// Matched directly by the instance's category id, so only instances of the listed
				// children count.
				KindMenuItem kindMenuItem = this.subKindMenuItemMap.get(tempInstances.get(i).getKindMenuId());
				if(kindMenuItem!=null){
					kindMenuItem.addInstanceNum(tempInstances.get(i).getNum());
				}
			}
		}
	}
	
	/**
	 * 初始化已点数量
	 * @param instances
	 * 
	 */
	public void initKindMenuHOrderStatus(List<Instance> instances){
		// Returns before resetting when the bar holds no items.
		if(this.kindMenuItemHMap==null || this.kindMenuItemHMap.isEmpty()){
			return;
		}
		resetKindMenuHOrderStatus(this.kindMenuItemHs);
		
		if(instances==null || instances.size()<=0){
			return;
		}
		List<Instance> tempInstances = instances;
		for(int i=0;i<instances.size();i++){
			if(tempInstances!=instances){
				break;
			}
			if(tempInstances.get(i).getStatus()!=Instance.STATUS_CANCEL){
				// Matched by category id directly; an instance of a child category counts on that
				// child's item and not on its parent, whose id has no horizontal item.
				KindMenuItemH kindMenuItemh = this.kindMenuItemHMap.get(tempInstances.get(i).getKindMenuId());
				if(kindMenuItemh!=null){
					kindMenuItemh.addInstanceNum(tempInstances.get(i).getNum());
				}
			}
		}
	}
	
	/**
	 * Clears counts on vertical parents, currently listed children and all horizontal items.
	 */
	public void resetAllOrderStatus(){
		this.resetKindMenuOrderStatus(this.parentKindMenuItems);
		this.resetKindMenuOrderStatus(this.sKindMenuItems);
		this.resetKindMenuHOrderStatus(this.kindMenuItemHs);
	}
	
	/**
	 * Null or empty lists are ignored.
	 */
	private void resetKindMenuOrderStatus(List<KindMenuItem> kindMenuItems){
		if(kindMenuItems==null || kindMenuItems.isEmpty()){
			return;
		}
		for(int i=0;i<kindMenuItems.size();i++){
			kindMenuItems.get(i).resetKindMenuOrderNum();
		}
	}
	
	private void resetKindMenuHOrderStatus(List<KindMenuItemH> kindMenuItemHs){
		if(kindMenuItemHs==null || kindMenuItemHs.isEmpty()){
			return;
		}
		for(int i=0;i<kindMenuItemHs.size();i++){
			kindMenuItemHs.get(i).resetKindMenuOrderNum();
		}
	}
	
	public FrameLayout getMainView() {
		return mainView;
	}
	
	/**
	 * Returns the live map, so callers see and can change this book's state.
	 */
	public Map<Integer, String> getIndexKindMenuIdMap() {
		return indexKindMenuIdMap;
	}

	public Map<String, Integer> getKindMenuIdIndexMap() {
		return kindMenuIdIndexMap;
	}

	/**
	 * Restores the previous page's background, then looks up the page view with this tag in the
	 * horizontal bar. This relies on page views carrying the strings given to MenuPageItem.setTag;
	 * an unknown tag leaves no page marked.
	 */
	public void setPageSelectedStatus(String tag){
		resetPageSelectedStatus();
		this.currantPage = kindMenuContainerH.findViewWithTag(tag);
		if(this.currantPage!=null){
			this.currantPage.setBackgroundResource(R.drawable.linkicon_menupage_current3);
		}
	}

	/**
	 * Leaves currantPage set; the next setPageSelectedStatus replaces it.
	 */
	public void resetPageSelectedStatus() {
		if(this.currantPage!=null){
			this.currantPage.setBackgroundResource(R.drawable.linkicon_menupage);
		}
	}
	
	/**
	 * Live list in bar order; the same tags key getMenuPageItemIdPageInfoMap.
	 */
	public List<String> getMenuPageItemIds() {
		return menuPageItemIds;
	}

	public View getCurrantPage() {
		return currantPage;
	}

	public Map<String, PageInfo> getMenuPageItemIdPageInfoMap() {
		return menuPageItemIdPageInfoMap;
	}

	public Map<String, KindMenuItemH> getKindMenuItemHMap() {
		return kindMenuItemHMap;
	}
	
}
