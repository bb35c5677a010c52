/*
 * Shows a search panel that filters the cached menu list by a keyword and lists the matching
 * dishes as item views. The search button and the keyboard's search action both run confirmSearch.
 * It clears the previous results, checks the text, filters the cache, renders the matches, then
 * closes the keyboard and empties the field. Item views taken off the list are pushed onto a pool
 * and popped before new ones are built, so repeated searches reuse them. Cancel slides the panel
 * out through the menu module and recycles the items that were shown.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.item.SearchMenuItem;
import com.elnolin.eatery.deskbook.util.KeyBoardUtil;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.embed.service.ICacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class MenuSearchOper implements IViewItem,IViewComponent,TextView.OnEditorActionListener{
		
	private Button searchBtn; //查询按钮
	private Button cancelBtn;   //取消
	
	private List<Menu>    menus;
	/**
	 * Holds the item views that resetStatus took off the list; loadMenuData pops from here before
	 * creating any new item.
	 */
	private Stack<SearchMenuItem> searchMenuItemPool = new Stack<SearchMenuItem>();
	/**
	 * Items currently shown; it is cleared together with itemList's views so the two stay matched.
	 */
	private List<SearchMenuItem> searchMenuItems = new ArrayList<SearchMenuItem>();
	
	private DeskBookApplication application;
	private Platform platform;
	private  MainActivity context;    
	private  LayoutInflater inflater;      
	private  FrameLayout mainView;           
	private  EditText inputTxt;
	private  LinearLayout itemList;    
	private  InstanceOper instanceOper;                        
	private  SuitInstanceOper suitInstanceOper;                 
	private  ICacheService cacheService;   

	private  MenuModule  menuModule;      
	private  FrameLayout containerView;
	

	public MenuSearchOper(DeskBookApplication application,LayoutInflater inflater,FrameLayout containerView,MenuModule menuModule) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = (MainActivity)this.platform.getCurrentActivity();
		this.inflater = inflater;
		this.menuModule = menuModule;
		this.containerView =containerView;
		// init inflates the layout and adds it to containerView, so the container must be usable
		// at construction time.
		this.init();
	}
	
	    
    /**
     * 初始化视图部件并加入容器
     */
	@Override
	public void initMainView() {
		this.mainView = (FrameLayout) this.inflater.inflate(R.layout.menu_search_oper, null);
		this.inputTxt = (EditText) this.mainView.findViewById(R.id.txt_input);
		this.itemList = (LinearLayout) this.mainView.findViewById(R.id.item_list);
		this.searchBtn = (Button) this.mainView.findViewById(R.id.btn_search);
		this.cancelBtn = (Button) this.mainView.findViewById(R.id.btn_cancel);
		
		this.containerView.addView(this.mainView);
		// getMenuBySearch reads all menus through this cache service.
		this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
		this.inputTxt.setOnEditorActionListener(this);
	}

	/**
	 * 初始化视图及按钮事件
	 */
	@Override
	public void init() {
		
		this.initMainView();   
		this.initButtonEvent();
	}
	
	/**
	 * 确认查询
	 */
	private void  confirmSearch(){
		
		// Resetting comes before validation, so even a blank query clears the previous results.
		this.resetStatus();
		if(this.inputValidated()){
			String keyword = String.valueOf(this.inputTxt.getText());
			this.menus = this.getMenuBySearch(keyword);
			this.loadMenuData();
			
		
		}
		// The keyboard is closed and the field emptied whether or not a search actually ran.
		KeyBoardUtil.closeBoard(context);
		this.inputTxt.setText("");
		
	}
	
	/**
	 * Any text with at least one non-whitespace character passes. Blank or whitespace-only input
	 * shows a tip box and returns false.
	 */
	private boolean  inputValidated(){
		
		boolean validated = true;
		
		String kerWord =String.valueOf(this.inputTxt.getText());
		
		if(StringUtils.isNotBlank(kerWord)){
			return validated;
		}else{
			
			InfoBox infoBox = this.application.getInfoBoxRegister().getInfoBox();
			infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"请输入查询条件!");
			validated = false;
		}
		return validated;
	}
	
	/**
	 * Name is matched case-sensitively against the raw keyword, while spell and code are matched
	 * against the upper-cased keyword. For example, "gb" matches a menu whose spell contains "GB".
	 * StringUtils.contains is false for null fields, so such a field simply does not match. A null
	 * or empty cache gives null; no hits give an empty list.
	 */
	private List<Menu>   getMenuBySearch(String keyword){
		
		List<Menu>  menus = this.cacheService.getAllMenus();
		if(menus!=null &&!menus.isEmpty()){
			
			List<Menu>  menuList = new ArrayList<Menu>();
			for(int i = 0;i<menus.size();i++){
				
				Menu menu = menus.get(i);
				
				if(StringUtils.contains(menu.getName(),keyword)||
				   StringUtils.contains(menu.getSpell(), keyword.toUpperCase())||
				   StringUtils.contains(menu.getCode(), keyword.toUpperCase())){
					menuList.add(menu);
					
				}
				
			}
			return menuList;
			
			
			
		}else{
			return null;
		}
		
	}
	
	private  void   loadMenuData(){
		
		// Both a null result (empty cache) and an empty result end in the "no dishes found" tip.
		if(this.menus!=null&&!this.menus.isEmpty()){
			
			for(int i = 0;i<this.menus.size();i++){
				
		     SearchMenuItem searchMenuItem;
		     
		     if (!this.searchMenuItemPool.isEmpty()) {
					
					searchMenuItem = this.searchMenuItemPool.pop();
				  
				} else {
				   searchMenuItem = new SearchMenuItem(application, context,inflater,this.menuModule);
				}
		        // A pooled item is rebound to the new menu here, so stale content from a previous
		        // search is overwritten.
		        searchMenuItem.initWithData(this.menus.get(i));
		        this.searchMenuItems.add(searchMenuItem);
		        this.itemList.addView(searchMenuItem.getMainView());
		    
			}
		}else{
		InfoBox infoBox = this.application.getInfoBoxRegister().getInfoBox();
		infoBox.show(context.getString(net.hockeyapp.android.R.string.tip),"查无相关菜肴，请重新查询");
		}
		
		
	}
	
	private  void   resetStatus(){
		
	    // menus is the list built by getMenuBySearch, so clearing it leaves the cache's own list
	    // untouched.
	    if(this.menus!=null){
	    	this.menus.clear();
	    }
		int count = this.itemList.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				// Each child's tag is expected to hold its SearchMenuItem, which goes back to the
				// pool before the views are removed.
				SearchMenuItem  searchMenuItem = (SearchMenuItem) this.itemList.getChildAt(i).getTag();
				this.searchMenuItemPool.push(searchMenuItem);

			}
			this.itemList.removeAllViews();
			this.searchMenuItems.clear();
		}
	}
	
	public  void  initButtonEvent(){
		
		this.cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				 MenuSearchOper.this.hide();
				
			}
		});
		
		this.searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MenuSearchOper.this.confirmSearch();
				
			}
		});
	}
	
	
	@Override
	public void itemSelect() {
		
		
	}
	
	@Override
	public void setVisibility(int visibility) {
		
		
	}
	

	public InstanceOper getInstanceOper() {
		return instanceOper;
	}

	public void setInstanceOper(InstanceOper instanceOper) {
		this.instanceOper = instanceOper;
	}

	public SuitInstanceOper getSuitInstanceOper() {
		return suitInstanceOper;
	}

	public void setSuitInstanceOper(SuitInstanceOper suitInstanceOper) {
		this.suitInstanceOper = suitInstanceOper;
	}
	
	private void  hide(){
		// The panel is slid out first and the results are recycled afterwards, so the next opening
		// starts with an empty list.
		this.menuModule.searchOperViewSlideOut();
		this.resetStatus();
	}	

	/**
	 * Only IME_ACTION_SEARCH starts a search. True is returned for every action, so the editor
	 * event always counts as handled.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		 switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
			this.confirmSearch();
				break;

		default:
			break;
		}
		
		 
		return true;
	}
	
	

}
