/*
 * Builds one single-choice row whose click is reported to an ISingleSelect, which decides the
 * outcome; the row shows a state only when told through setSelected. The view is inflated and
 * wired at construction, and initWithNameItem fills the name, so one row can be rebound to another
 * item.
 */
package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISingleSelect;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

/**
 * 类LargeSingleItem.java的实现描述：单选组件
 */
public class LargeSingleItem implements IViewItem {

	private TextView nameTxt;

	private ImageView selectedImg;

	private Button singleBtn;

	private DeskBookApplication application;

	private IExceptionHandler exceptionHandler;

	private NameItemVO nameItem;

	private View itemView;

	private LayoutInflater inflater;

	private ISingleSelect singleSelect;

	public LargeSingleItem(DeskBookApplication application,
			LayoutInflater inflater, ISingleSelect singleSelect) {
		super();
		this.application = application;
		this.singleSelect = singleSelect;
		this.inflater = inflater;
		// Fetched before init, because initButtonEvent hands it to the click proxy.
		exceptionHandler = this.application.getExceptionHandler();
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	private void initMainView() {
		itemView = this.inflater.inflate(R.layout.large_single_item, null);
		// Tagging the view with this row lets code that holds only the view get back to the row.
		itemView.setTag(this);
		nameTxt = (TextView) itemView.findViewById(R.id.txt_name);
		selectedImg = (ImageView) itemView.findViewById(R.id.img_select);
		singleBtn = (Button) itemView.findViewById(R.id.btn_single);
	}

	/**
	 * 初始化数据视图化
	 */
	private void initDataView() {
		nameTxt.setText(nameItem.getName());
	}

	/**
	 * 初始化 单选UI组件
	 * 
	 * @param nameItem
	 *            名称条目
	 */
	public void initWithNameItem(NameItemVO nameItem) {
		// Until this is first called, nameItem is null and getNameItem returns null.
		this.nameItem = nameItem;
		initDataView();
	}

	/**
	 * 初始化单选组件的监听事件
	 */
	private void initButtonEvent() {
		singleBtn.setOnClickListener(new OnClickListenerProxy(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemSelect();
					}
				}, exceptionHandler));
	}

	/**
	 * 根据 boolean 值 设置单选背景
	 * 
	 * @param isSelected
	 *            true false
	 */
	public void setSelected(boolean isSelected) {
		// Selected shows the check image and the form_selected colour behind the button;
		// unselected hides the image and uses the transparent colour.
		if (isSelected) {
			this.selectedImg.setVisibility(View.VISIBLE);
			this.singleBtn.setBackgroundResource(R.color.form_selected);
		} else {
			this.selectedImg.setVisibility(View.INVISIBLE);
			this.singleBtn.setBackgroundResource(R.color.transparent);
		}
	}

	@Override
	public void itemSelect() {
		// Only forwards this row; any change of look depends on the listener calling setSelected.
		singleSelect.finishSelect(this);
	}

	public View getItemView() {
		return itemView;
	}

	public NameItemVO getNameItem() {
		return nameItem;
	}

	@Override
	public void setVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}

}
