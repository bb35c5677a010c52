/*
 * Wraps one inflated GridLayout that shows a single page of menu items. setType chooses its rows,
 * columns and padding, and an item list records the menu items added through addItem(IMenuItem) so
 * the flipper can recycle them. The flipper adds getGridLayout() as a child of its ViewFlipper and
 * then clears, retypes and refills each grid as pages move.
 */
package com.elnolin.eatery.deskbook.menu;

import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.elnolin.eatery.deskbook.IMenuItem;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.util.DisplayMetricsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 菜单宫格
 *
 */
public class MenuBookGrid implements IViewItem,IViewComponent{

	private GridLayout gridLayout;
	private String tag;
	/**
	 * Defaults to 20, but the constructor does not apply it, so the inflated layout keeps its XML
	 * rows and columns until setType is called.
	 */
	private int type = 20;
	/**
	 * Only views added through addItem(IMenuItem) are recorded here.
	 */
	private List<IMenuItem> items = new ArrayList<IMenuItem>();
	private MainActivity context;
	private LayoutInflater inflater;
	
	public MenuBookGrid(MainActivity context, LayoutInflater inflater){
		this.context = context;
		this.inflater = inflater;
		this.init();
	}
	/**
	 * initMainView
	 */
	@Override
	public void initMainView(){
		// Inflated without a parent, so its layout params come from the ViewFlipper when it is
		// added there.
		this.gridLayout = (GridLayout) this.inflater.inflate(R.layout.menu_book_grid, null);
	}
	
	/**
	 *  initGridStatus
	 */
	public void initGridStatus(){
		// Rows times columns gives the cell count for each type: 1, 2 (1x2), 4 (2x2), 8 (4x2), 10
		// (5x2), 20 (10x2) and 36 (12x3). Type 0 is one cell with only 40dp of bottom padding. Any
		// other type leaves the previous rows, columns and padding unchanged.
		if(1==this.type){
			gridLayout.setRowCount(1);
			gridLayout.setColumnCount(1);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}else if(this.type==0){
			gridLayout.setRowCount(1);
			gridLayout.setColumnCount(1);
			gridLayout.setPadding(0, 0, 0, this.dipToPx(40));
		}else if(2==this.type){
			gridLayout.setRowCount(1);
			gridLayout.setColumnCount(2);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}else if(4==this.type){
			gridLayout.setRowCount(2);
			gridLayout.setColumnCount(2);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}else if(8==this.type){
			gridLayout.setRowCount(4);
			gridLayout.setColumnCount(2);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}else if(10==this.type){
			gridLayout.setRowCount(5);
			gridLayout.setColumnCount(2);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}else if(20==this.type){
  			gridLayout.setRowCount(10);
			gridLayout.setColumnCount(2);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}else if(36==this.type){
			gridLayout.setRowCount(12);
			gridLayout.setColumnCount(3);
			gridLayout.setPadding(this.dipToPx(20), this.dipToPx(20), this.dipToPx(20), this.dipToPx(45));
		}
	}
	
	/**
	 * @see IViewComponent#init()
	 */
	@Override
	public void init() {
		this.initMainView();
	}


	@Override
	public void itemSelect() {
		
	}


	@Override
	public void setVisibility(int visibility) {
		
	}
	

	public void addItem(IMenuItem menuItem){
		this.items.add(menuItem);
		this.gridLayout.addView(menuItem.getMainView());
	}
	
	public void addItem(ImageView imageView){
		// Placed at row 1, column 1 and not recorded in items, so recallAllMenuItems never sees
		// it, though removeAllItem still removes its view.
		GridLayout.LayoutParams layoutParamsBg = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1));
		imageView.setLayoutParams(layoutParamsBg);
		this.gridLayout.addView(imageView);
	}

	/**
	 * @return the gridLayout
	 */
	public GridLayout getGridLayout() {
		return gridLayout;
	}

	/**
	 * @param gridLayout the gridLayout to set
	 */
	public void setGridLayout(GridLayout gridLayout) {
		this.gridLayout = gridLayout;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
		this.initGridStatus();
	}

	public void removeAllItem() {
		// Clears both the record and the views; items are not recycled here.
		this.items.clear();
		this.gridLayout.removeAllViews();
	}
	
	/**
	 * removeAllView
	 */
	public void removeAllView() {
		this.gridLayout.removeAllViews();
	}
	

	public void removeItem(IMenuItem menuItem) {
		// Removes only the view; the item stays in items until removeAllItem.
		this.gridLayout.removeView(menuItem.getMainView());
	}

	public void setTag(String tag) {
		this.gridLayout.setTag(tag);
	}

	public String getTag() {
		// String.valueOf yields "null" when no tag has been set.
		return String.valueOf(this.gridLayout.getTag());
	}

	private int dipToPx(int dipValue){
		return DisplayMetricsUtil.dip2px(dipValue);
	}
	/**
	 * @return the items
	 */
	public List<IMenuItem> getItems() {
		return items;
	}
	
}
