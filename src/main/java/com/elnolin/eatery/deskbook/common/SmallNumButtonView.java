package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.exception.InputException;

import org.apache.commons.lang3.StringUtils;

/**
 * 类SmallNumButtonView.java的实现描述：带标题的小数字键盘，输入整数（如就餐人数）
 */
public class SmallNumButtonView extends NumKeyboardView {

	private TextView numTxt;

	public SmallNumButtonView(LinearLayout container, LayoutInflater inflater, String label) {
		super(container, inflater, null, R.layout.small_num_button);
		((TextView) keyboardView.findViewById(R.id.txt_label)).setText(label);
		numTxt = (TextView) keyboardView.findViewById(R.id.txt_num);
		setInputItem(numTxt);
	}

	public void show() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows num and lets the next key replace it, so isHasClicked is false again.
	 */
	public void setIntegerNum(int num) {
		numTxt.setText(String.valueOf(num));
		setHasClicked(false);
	}

	/**
	 * @throws InputException when nothing is entered; a text that is no int throws
	 *             NumberFormatException
	 */
	public int getIntegerNum() throws InputException {
		String num = String.valueOf(numTxt.getText());
		if (StringUtils.isBlank(num)) {
			throw new InputException();
		}
		return Integer.parseInt(num);
	}
}
