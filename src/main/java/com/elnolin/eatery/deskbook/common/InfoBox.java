/*
 * Shows a short-lived notice. One popup view is inflated and added to the container at
 * construction. Each show fills its texts and raises it on the UI thread, while the given handler
 * schedules a shared runnable that makes it invisible after DELAY milliseconds.
 */
package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;

import java.util.TimerTask;

/**
 * 类InfoBox.java的实现描述：提示框 用来显示提示消息,一段时间后自动隐藏
 */
public class InfoBox {

	private Activity context;

	private LayoutInflater inflater;

	private ViewGroup globalContainerView;

	private Handler handler;

	private View infoView;

	private TextView titleTxt;

	private TextView messageTxt;

	private TimerTask timerTask;

	/**
	 * Kept as one instance so removeCallbacks can cancel an earlier scheduled hide; e.g. shows at
	 * 0 ms and 1000 ms hide the popup at 2500 ms, not at 1500 ms.
	 */
	private final Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			infoView.setVisibility(View.INVISIBLE);
		}
	};

	public static final int DELAY = 1500;

	public InfoBox(Activity context, LayoutInflater inflater,
			ViewGroup globalContainerView, Handler handler) {

		this.context = context;
		this.inflater = inflater;
		this.globalContainerView = globalContainerView;
		this.handler = handler;

		initView();
	}

	/**
	 * 初始化提示框布局
	 */
	private void initView() {
		infoView = this.inflater.inflate(R.layout.info_popup, null);
		globalContainerView.addView(infoView);
		titleTxt = (TextView) infoView.findViewById(R.id.txt_title);
		messageTxt = (TextView) infoView.findViewById(R.id.txt_msg);
	}

	/**
	 * 提示框显示
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息信息
	 */
	private void showBox(final String title, final String message) {

		// The text updates run on the UI thread, while the hide is scheduled from the calling
		// thread through the handler.
		context.runOnUiThread(new Runnable() {
           
			@Override
			public void run() {

				titleTxt.setText(title);
				messageTxt.setText(message);

				infoView.bringToFront();
				infoView.setVisibility(View.VISIBLE);
			}
		});
		// Hides 1500 ms after the latest call; any earlier pending hide is cancelled first.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, DELAY);

	}

	/**
	 * 显示提示框
	 * 
	 * @param title
	 * @param message
	 */
	public void show(String title, String message) {
		showBox(title, message);
	}

	public Activity getContext() {
		return context;
	}

}
