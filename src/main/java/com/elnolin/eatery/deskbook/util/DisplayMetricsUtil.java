package com.elnolin.eatery.deskbook.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** 屏幕尺寸与dp换算 */
public class DisplayMetricsUtil {

	/**
	 * The metrics come from the system resources, so no activity has to set them first: static
	 * fields such as Constants.MENU_DETAIL_IMG_WIDTH may use them while their class loads.
	 */
	private static DisplayMetrics getMetrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * Rounds to the nearest pixel. For example, 45dp at density 1.5 gives 68 px.
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * getMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics().heightPixels;
	}

	/**
	 * The screen width in dp, rounded down.
	 */
	public static int getDipScreenWidth() {
		return (int) (getMetrics().widthPixels / getMetrics().density);
	}
}
