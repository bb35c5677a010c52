/*
 * Hides the soft keyboard for the given context.
 */
package com.elnolin.eatery.deskbook.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {
	public static void closeBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// An activity has a window whose token the input manager can hide against. Other contexts
		// have none, so the keyboard is toggled instead, and only while the input method is
		// active.
		if (context instanceof Activity) {
			imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
