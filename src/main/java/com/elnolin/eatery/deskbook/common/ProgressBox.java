package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.embed.widget.IProgressBox;

/**
 * 类ProgressBox.java的实现描述：等待框，后台操作进行时遮住界面
 */
public class ProgressBox implements IProgressBox {

	private Activity context;

	private View progressView;

	/**
	 * Inflates progress_popup once into globalContainerView, hidden until show().
	 */
	public ProgressBox(Activity context, LayoutInflater inflater, FrameLayout globalContainerView) {
		this.context = context;
		progressView = inflater.inflate(R.layout.progress_popup, null);
		progressView.setVisibility(View.INVISIBLE);
		globalContainerView.addView(progressView);
	}

	/**
	 * show and hide post to the UI thread, so worker threads may call them.
	 */
	public void show() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressView.bringToFront();
				progressView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void hide() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressView.setVisibility(View.INVISIBLE);
			}
		});
	}
}
