/*
 * Holds a message display and a progress box through plain getters and setters. Both start null,
 * and nothing in this class reads them.
 */
package com.elnolin.embed.exception;

import com.elnolin.embed.widget.IProgressBox;

public class MessageDisplayHolder {

	private IMessageDisplay messageDisplay;
	
	private IProgressBox progressBox;

	public IMessageDisplay getMessageDisplay() {
		return messageDisplay;
	}

	public void setMessageDisplay(IMessageDisplay messageDisplay) {
		this.messageDisplay = messageDisplay;
	}

	public IProgressBox getProgressBox() {
		return progressBox;
	}

	public void setProgressBox(IProgressBox progressBox) {
		this.progressBox = progressBox;
	}
	
}
