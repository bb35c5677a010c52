/*
 * Keeps an on/off button's state in its view tag as the string "1" or "0" and swaps its background
 * to match. The tag is the only place the value is held between set, click and read.
 */
package com.elnolin.eatery.deskbook.util;

import android.widget.Button;

import com.elnolin.bo.Base;
import com.elnolin.eatery.deskbook.activity.R;

/** 开启/关闭 */
public class SwitchUtil {
	
	/**
	 * 设置选项值
	 * @param switchBtn 选项按钮
	 * @param vlaue 原值
	 */
	public static void setSwitchValue(Button switchBtn, short vlaue) {
		if(switchBtn!=null) {
			// Values other than Base.TRUE and Base.FALSE leave both tag and background as they
			// were.
			if(Base.TRUE.equals(vlaue)) {
				switchBtn.setTag("1");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_on);
			} else if (Base.FALSE.equals(vlaue)) {
				switchBtn.setTag("0");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_off);
			}
		}
	}

	/**
	 * 选项点击事件
	 * @param switchBtn 选项按钮
	 */
	public static void switchOnClick(Button switchBtn) {
		if(switchBtn!=null) {
			// String.valueOf turns a missing tag into "null", which matches neither branch, so a
			// button that was never set stays untouched.
			String value = String.valueOf(switchBtn.getTag());
			if("0".equals(value)) {
				switchBtn.setTag("1");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_on);
			} else if ("1".equals(value)) {
				switchBtn.setTag("0");
				switchBtn.setBackgroundResource(R.drawable.btn_switch_off);
			}
		}
	}
	/**
	 * 获取选项当前值
	 * @param switchBtn 选项按钮
	 * @return 当前值
	 */
	public static short getSwitchValue(Button switchBtn) {
		// A null button reads as Base.FALSE; otherwise the tag text is parsed, so a tag of "1"
		// gives 1 and "0" gives 0.
		short result = Base.FALSE;
		if(switchBtn!=null) {
			String value = String.valueOf(switchBtn.getTag());
			result = Short.parseShort(value);
		}
		return result;
	}
	
}
