package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IKeyboardInput;
import com.elnolin.eatery.deskbook.activity.R;

/**
 * 类SmallKeyboardView.java的实现描述：小键盘（数字和字母），用于桌台搜索
 */
public class SmallKeyboardView extends NumKeyboardView {

	/**
	 * The only style the code uses is 2, the seat search keyboard, which small_keyboard lays out.
	 */
	public SmallKeyboardView(DeskBookApplication application, LayoutInflater inflater, LinearLayout container,
			short style, IKeyboardInput keyboardInput) {
		super(container, inflater, keyboardInput, R.layout.small_keyboard);
	}
}
