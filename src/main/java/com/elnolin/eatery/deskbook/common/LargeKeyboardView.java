/*
 * A NumKeyboardView inflated from large_keyboard, so the same tag-driven key handling types
 * letters and digits into whichever Button setInvokeItem names.
 */
package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.activity.R;

/**
 * 类LargeKeyboardView.java的实现描述：大键盘（数字和字母），用于输入员工帐号和密码
 */
public class LargeKeyboardView extends NumKeyboardView {

	public LargeKeyboardView(LinearLayout container, LayoutInflater inflater, IKeyboardInput keyboardInput) {
		super(container, inflater, keyboardInput, R.layout.large_keyboard);
	}

	/**
	 * The field the keys type into.
	 */
	public void setInvokeItem(Button invokeItem) {
		// Only moves the input; hasClicked is not reset, so after earlier typing the next key
		// appends to this Button's text.
		setInputItem(invokeItem);
	}
}
