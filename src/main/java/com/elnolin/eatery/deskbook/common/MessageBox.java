/*
 * Provides a confirm-or-cancel popup that is inflated and added to the container at construction.
 * init sets its texts and makes cancel hide it, and the confirm button has no action until
 * setConfirmButtonEvent is called. Unlike AlertBox, show and hide change views directly, so they
 * must run on the UI thread.
 */
package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;

/**
 * 类MessageBox.java的实现描述：信息框 用来提示确定和取消的对话框,一般在用户操作时 用来取消 确定信息
 */
public class MessageBox {

	private LayoutInflater inflater;

	private FrameLayout container;

	private View messageView;

	private Button confrimBtn;

	private Button cancelBtn;

	private TextView titleTxt;

	private TextView msgTxt;

	public MessageBox(LayoutInflater inflater, FrameLayout container) {

		this.container = container;
		this.inflater = inflater;

		messageView = this.inflater.inflate(R.layout.msg_popup, null);
		this.container.addView(messageView);
		titleTxt = (TextView) messageView.findViewById(R.id.title_txt);
		msgTxt = (TextView) messageView.findViewById(R.id.msg_txt);

		cancelBtn = (Button) messageView.findViewById(R.id.cancel_btn);
		confrimBtn = (Button) messageView.findViewById(R.id.confirm_btn);

	}

	/**
	 * 初始化消息
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 */
	public void init(String title, String msg) {
		titleTxt.setText(title);
		msgTxt.setText(msg);

		// Each init resets cancel to a plain hide, replacing any listener from
		// setCancelButtonEvent, so a custom cancel action must be set after init.
		initCancelButtonEvent();
	}

	/**
	 * 初始化取消按钮的监听事件
	 */
	private void initCancelButtonEvent() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * 设置 取消按钮的监听事件
	 * 
	 * @param listener
	 *            监听事件
	 */
	public void setCancelButtonEvent(View.OnClickListener listener) {
		cancelBtn.setOnClickListener(listener);
	}

	/**
	 * 设置确定按钮的监听事件
	 * 
	 * @param listener
	 *            监听事件
	 */
	public void setConfirmButtonEvent(View.OnClickListener listener) {

		confrimBtn.setOnClickListener(listener);
	}

	public void show() {
		// Raised so the popup draws above views added to the container later.
		messageView.bringToFront();
		messageView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		messageView.setVisibility(View.INVISIBLE);
	}

}
