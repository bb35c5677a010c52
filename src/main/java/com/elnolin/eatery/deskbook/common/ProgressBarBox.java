/*
 * Shows a progress popup with a title, a bar and a percentage, attached once to the given
 * container. Every view change is done through runOnUiThread, so callers may report progress from
 * background threads. setTotalCount should come before setProgress, because the percentage divides
 * by the stored total.
 */
package com.elnolin.eatery.deskbook.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;

/**
 * <p>Title: ProgressBarBox.java</p>
 * <p>Description: 进度条box</p>
 */
public class ProgressBarBox{
	private TextView titleTxt;
	private TextView rateTxt;
	private ProgressBar progressBar;
	private View progressBarView;
	private Activity context;
	private LayoutInflater inflater;
	private ViewGroup globalContainerView;
	private int totalCount;

	public ProgressBarBox(Activity context, LayoutInflater inflater, ViewGroup globalContainerView) {
		this.context = context;
		this.inflater = inflater;
		this.globalContainerView = globalContainerView;
		initView();
	}

	private void initView() {
		progressBarView = this.inflater.inflate(R.layout.progress_bar_popup, null);
		progressBar = (ProgressBar) progressBarView.findViewById(R.id.progressBar);
		titleTxt = (TextView) progressBarView.findViewById(R.id.txt_title);
		rateTxt = (TextView) progressBarView.findViewById(R.id.txt_rate);
		this.globalContainerView.addView(progressBarView);
	}
	
	private void showBox(final String title) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleTxt.setText(title);
				progressBarView.bringToFront();
				progressBarView.setVisibility(View.VISIBLE);
			}
		});
	}

	private void hideBox() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBarView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Both the progress and the total are divided by 100 before use. For example,
	 * setTotalCount(5000) sets the max to 50, and setProgress(2500) then sets the bar to 25 and
	 * the rate to 25*100/50 = 50%. A total of 0, including any total below 100, always shows 0%.
	 * Integer division rounds down.
	 */
	public void setProgress(final int progress) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int pg=progress/100;
				progressBar.setProgress(pg);
				int rate = totalCount == 0 ? 0 : pg*100/totalCount;
				rateTxt.setText(String.valueOf(rate)+"%");
			}
		});	
	}
	
	/**
	 * totalCount is written on the UI thread, the same thread on which setProgress reads it.
	 */
	public void setTotalCount(final int total) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int sum=total/100;
				progressBar.setMax(sum);
				totalCount=sum;
			}
		});	
	}
	
	public void show(String title) {
		this.showBox(title);
	}
	
	public void hide() {
		this.hideBox();
	}

	public Activity getContext() {
		return context;
	}
	
}
