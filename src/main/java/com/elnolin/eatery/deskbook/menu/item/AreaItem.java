/*
 * Builds one area tab: it inflates the area_item layout, shows the area's name, and reports a
 * click on the area button to IAreaSelect through finishSelect. The constructor calls init at
 * once, so the view and its listener exist as soon as the object does. setSelected switches the
 * name's background between the btntab_current drawable and none, for whichever caller marks the
 * current area.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IAreaSelect;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.embed.core.ui.IViewItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public class AreaItem implements IViewItem {

	private DeskBookApplication application;
	
	private LayoutInflater inflater;
	// 区域
	private Area area;
	// 总view
	private View areaItemView;
	private TextView areaNameTxt;
	private Button areaBtn;
	
	private IAreaSelect areaSelect;
	
	private IExceptionHandler exceptionHandler;
	
	public AreaItem(DeskBookApplication application, LayoutInflater inflater, IAreaSelect areaSelect, Area area) {
		this.application = application;
		this.areaSelect = areaSelect;
		this.inflater = inflater;
		this.area = area;
		// The handler is read before init because initButtonEvent wraps the click listener with
		// it.
		this.exceptionHandler = this.application.getExceptionHandler();
		init();
	}

	@Override
	public void init() {
		// 初始化区域按钮
		initMainView();
		// 初始化区域名称
		initDataView();
		// 初始化区域按钮事件
		initButtonEvent();
	}

	private void initMainView() {
		// Inflated with no parent, so the view is not attached anywhere; the caller must add
		// getAreaItemView to a container.
		areaItemView = inflater.inflate(R.layout.area_item, null);
		areaNameTxt = (TextView) areaItemView.findViewById(R.id.txt_area_name);
		areaBtn = (Button) areaItemView.findViewById(R.id.btn_area);
	}

	private void initDataView() {
		areaNameTxt.setText(area.getName());
	}
	
	private void initButtonEvent() {
		// Errors thrown by the click go to the application's exception handler through
		// OnClickListenerProxy.
		areaBtn.setOnClickListener(
			new OnClickListenerProxy(
			new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		},exceptionHandler));
	}
	
	public void setSelected(boolean isSelected) {
		if (isSelected) {
			areaNameTxt.setBackgroundResource(R.drawable.btntab_current);
		} else {
			// Resource id 0 removes the background entirely.
			areaNameTxt.setBackgroundResource(0);
		}
	}

	@Override
	public void itemSelect() {
		areaSelect.finishSelect(this);
	}
	
	public View getAreaItemView() {
		return areaItemView;
	}

	public Area getArea() {
		return area;
	}
	
	@Override
	public void setVisibility(int visibility) {
		areaItemView.setVisibility(visibility);
	}

}
