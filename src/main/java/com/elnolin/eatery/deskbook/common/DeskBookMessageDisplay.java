/*
 * Routes messages to an InfoBox or an AlertBox, which must be set through the setters before any
 * showMessage call.
 */
package com.elnolin.eatery.deskbook.common;

import com.elnolin.embed.exception.IMessageDisplay;

/**
 * 类DeskBookMessageDisplay.java的实现描述：信息框显示和提示框显示的工具类
 */
public class DeskBookMessageDisplay implements IMessageDisplay {

	private InfoBox infoBox;

	private AlertBox alertBox;

	public void setInfoBox(InfoBox infoBox) {
		this.infoBox = infoBox;
	}

	@Override
	public void showMessage(String title, String message) {
		infoBox.show(title, message);
	}

	@Override
	public void showMessage(String message, short level) {

	}

	@Override
	public void showMessage(String title, String message, short level) {
		// Level 0 uses the self-hiding info box; any other level uses the alert box, which waits
		// for confirmation.
		if (level == 0) {
			infoBox.show(title, message);
		} else {
			alertBox.show(title, message);
		}
	}

	public void setAlertBox(AlertBox alertBox) {
		this.alertBox = alertBox;
	}

}
