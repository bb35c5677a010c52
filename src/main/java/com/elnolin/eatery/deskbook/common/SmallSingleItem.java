package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;

import com.elnolin.eatery.deskbook.DeskBookApplication;

/**
 * 类SmallSingleItem.java的实现描述：单选盒子（OptionBox）中的单选组件
 * <p>
 * The same as LargeSingleItem, layout included, except that a pick is reported to the OptionBox.
 */
public class SmallSingleItem extends LargeSingleItem {

	private OptionBox optionBox;

	public SmallSingleItem(DeskBookApplication application, LayoutInflater inflater, OptionBox optionBox) {
		super(application, inflater, null);
		this.optionBox = optionBox;
	}

	@Override
	public void itemSelect() {
		optionBox.selectSingle(this);
	}
}
