/*
 * Builds an error popup that is inflated and added to the container once, at construction, and
 * then reused. show sets the title and message and raises the popup, which stays until the confirm
 * button or hide makes it invisible. show and hide post their work to the activity's UI thread, so
 * they can be called from any thread.
 */
package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;

/**
 * 类AlertBox.java的实现描述：自定义弹出框 用来显示异常 需要手动点击确定 关闭
 */
public class AlertBox {

	private Activity context;

	private LayoutInflater inflater;

	private ViewGroup container;

	private View alertView;

	private TextView titleTxt;

	private TextView msgTxt;

	private Button confrimBtn;

	public AlertBox(Activity context, LayoutInflater inflater,
			ViewGroup container) {

		this.container = container;
		this.inflater = inflater;
		this.context = context;

		alertView = this.inflater.inflate(R.layout.alert_view, null);
		this.container.addView(alertView);
		titleTxt = (TextView) alertView.findViewById(R.id.title_txt);
		msgTxt = (TextView) alertView.findViewById(R.id.msg_txt);
		confrimBtn = (Button) alertView.findViewById(R.id.confirm_btn);
		initConfirmButtonEvent();
	}

	/**
	 * 确认按钮的监听事件
	 */
	private void initConfirmButtonEvent() {
		// The default confirm action only hides the popup; setConfirmBtnListener replaces this
		// listener, so a replacement must hide the popup itself if that is wanted.
		this.confrimBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertView.setVisibility(View.INVISIBLE);
			}
		});
	}

	public void setConfirmBtnListener(View.OnClickListener clickListener) {
		confrimBtn.setOnClickListener(clickListener);
	}

	/**
	 * 显示提示框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息内容
	 */
	public void show(final String title, final String message) {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				titleTxt.setText(title);
				msgTxt.setText(message);

				// Raising it keeps the popup above views added to the container after it.
				alertView.bringToFront();
				alertView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 隐藏提示框
	 */
	public void hide() {
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				alertView.setVisibility(View.INVISIBLE);
			}
		});
	}

	public Activity getContext() {
		return context;
	}
}
