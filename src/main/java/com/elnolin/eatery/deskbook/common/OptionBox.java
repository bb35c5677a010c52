/*
 * Shows a popup listing single-choice rows and returns the chosen one to an ISingleSelect. Rows
 * are pooled: initDataView first moves the rows on screen into a stack through resetItemList, then
 * pops them back or creates new ones for each item. selectSingle forwards the choice and closes
 * the popup, so init(ISingleSelect) must be called before any selection. Tapping the background
 * button only closes the popup.
 */
package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISingleSelect;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.vo.NameItemVO;

import java.util.List;
import java.util.Stack;

/**
 * 类OptionBox.java的实现描述：单选组件盒子 用来显示单选组件
 */
public class OptionBox {

	private DeskBookApplication application;

	private FrameLayout container;

	private LayoutInflater inflater;

	private View optionView;

	private TextView titleTxt;

	private LinearLayout itemList;

	private Button backgroundBtn;

	private ISingleSelect singleSelect;

	/**
	 * Holds rows removed from the list for reuse; pooled plus shown rows never exceed the largest
	 * list shown so far.
	 */
	private Stack<SmallSingleItem> singleItemPool = new Stack<SmallSingleItem>();

	public OptionBox(DeskBookApplication application,
			LayoutInflater inflater, FrameLayout container) {

		super();
		this.application = application;
		this.container = container;
		this.inflater = inflater;

		init();
	}

	public void init(ISingleSelect singleSelect) {
		this.singleSelect = singleSelect;
	}

	private void init() {
		initMainView();
		initCancelButtonEvent();
	}

	/**
	 * 初始化 盒子的布局
	 */
	private void initMainView() {
		optionView = this.inflater.inflate(R.layout.option_popup, null);
		titleTxt = (TextView) optionView.findViewById(R.id.txt_title);
		itemList = (LinearLayout) optionView.findViewById(R.id.item_list);
		backgroundBtn = (Button) optionView.findViewById(R.id.btn_background);
		container.addView(optionView);
	}

	/**
	 * 初始化选项列表,优先复用池中的条目
	 * 
	 * @param nameItemVOs
	 *            名称条目列表
	 * @param title
	 *            标题
	 */
	public void initDataView(List<NameItemVO> nameItemVOs, String title) {
		titleTxt.setText(title);
		SmallSingleItem singleItem;
		resetItemList();
		if (nameItemVOs != null && nameItemVOs.size() > 0) {
			for (int i = 0; i < nameItemVOs.size(); i++) {
				// E.g. after a list of 5, a list of 3 pops 3 pooled rows and leaves 2; a later
				// list of 6 pops those 5 and creates 1.
				if (!singleItemPool.empty()) {
					singleItem = singleItemPool.pop();
				} else {
					singleItem = new SmallSingleItem(application, inflater, this);
				}

				singleItem.initWithNameItem(nameItemVOs.get(i));
				itemList.addView(singleItem.getItemView());
			}
		}
	}

	/**
	 * 初始化取消按钮的监听事件
	 */
	private void initCancelButtonEvent() {
		backgroundBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * 重置 条目列表
	 */
	public void resetItemList() {
		int count = itemList.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = itemList.getChildAt(i);
			// Relies on each child's tag being its SmallSingleItem, as the cast requires.
			singleItemPool.push((SmallSingleItem) itemView.getTag());
		}
		itemList.removeAllViews();
	}

	/**
	 * 选择单选条目
	 * 
	 * @param smallSingleItem
	 *            单选条目
	 */
	public void selectSingle(SmallSingleItem smallSingleItem) {
		// The chosen row goes to the listener before the popup hides.
		singleSelect.finishSelect(smallSingleItem);
		hide();
	}

	/**
	 * 显示单选列表
	 */
	public void show() {
		optionView.bringToFront();
		optionView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏单选列表
	 */
	public void hide() {
		optionView.setVisibility(View.INVISIBLE);
	}
}
