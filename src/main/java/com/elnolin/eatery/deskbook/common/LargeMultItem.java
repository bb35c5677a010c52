/*
 * Builds one multi-select option row for a dictionary item and keeps its check state in step with
 * a MemoBook. Each click toggles the flag and icon through setSelected and adds or removes the
 * item in the memo book. The constructor runs init at once, which inflates the row before wiring
 * the click and filling the name, since both need the views found there.
 */
package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.orderoper.MemoBook;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

/**
 * 类LargeMultItem.java的实现描述：多选item 用来展示多样选项控件
 */
public class LargeMultItem implements IViewItem {

	private TextView nameTxt;

	private LayoutInflater inflater;

	private View multView;

	private Button multBtn;

	private ImageView selectedImg;

	/**
	 * Starts false, so the first click selects the row and adds the item.
	 */
	private boolean isSelected = false;

	private DicItem dicItem;

	private MemoBook memoBook;

	private DeskBookApplication application;

	private IExceptionHandler exceptionHandler;

	public LargeMultItem(DeskBookApplication application,
			LayoutInflater inflater, MemoBook memoBook, DicItem dicItem) {
		super();
		this.application = application;
		this.memoBook = memoBook;
		this.inflater = inflater;
		this.dicItem = dicItem;
		exceptionHandler = this.application.getExceptionHandler();
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
		initDataView();
	}

	private void initMainView() {
		this.multView = this.inflater.inflate(R.layout.cash_mult_item, null);
		nameTxt = (TextView) this.multView.findViewById(R.id.txt_name);
		multBtn = (Button) this.multView.findViewById(R.id.btn_mult);
		selectedImg = (ImageView) this.multView.findViewById(R.id.img_selected);
	}

	/**
	 * 初始化多选控件化的视图
	 */
	private void initDataView() {

		nameTxt.setText(this.dicItem.getName());
	}

	/**
	 * 初始化多选控件的监听事件
	 */
	private void initButtonEvent() {
		// Clicks go through OnClickListenerProxy together with the application's exception
		// handler.
		multBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemSelect();
					}
				}, exceptionHandler));
	}

	/**
	 * 点击多选时 根据 boolean 值 获取选中的
	 */
	@Override
	public void itemSelect() {
		// Toggles: e.g. the first click calls addDicItem and shows the check icon, and the second
		// calls removeDicItem and shows the uncheck icon.
		if (isSelected) {
			setSelected(false);
			memoBook.removeDicItem(dicItem);
		} else {
			setSelected(true);
			memoBook.addDicItem(dicItem);
		}
	}

	/**
	 * 设置 boolean 值
	 * 
	 * @param isSelected
	 *            true false
	 */
	public void setSelected(boolean isSelected) {
		// Changes only the flag and icon, never the memo book, so callers can mark a row to match
		// an existing memo without adding its item again.
		if (isSelected) {
			this.isSelected = true;
			selectedImg.setImageResource(R.drawable.linkicon_check);
		} else {
			this.isSelected = false;
			selectedImg.setImageResource(R.drawable.linkicon_uncheck);
		}
	}

	public View getMultView() {
		return multView;
	}

	public DicItem getDicItem() {
		return dicItem;
	}

	@Override
	public void setVisibility(int visibility) {
		multView.setVisibility(visibility);
	}

}
