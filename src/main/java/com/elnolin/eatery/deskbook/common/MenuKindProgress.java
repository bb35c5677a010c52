/*
 * Shows and hides an overlay that names a menu kind; it is inflated once in the constructor and
 * attached to the given container. The activity is taken from the platform at construction and
 * must be a MainActivity, or the cast fails. show and hide post their view changes to its UI
 * thread.
 */
package com.elnolin.eatery.deskbook.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.IViewComponent;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.embed.ui.util.UIUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 类MenuKindProgress.java的实现描述：菜品种类显示工具
 */
public class MenuKindProgress implements IViewComponent {

	private DeskBookApplication application;

	private Platform platform;

	private View menuKindProgressView;

	private LayoutInflater inflater;

	private MainActivity context;

	private TextView menuKindTxt;

	private FrameLayout container;

	public MenuKindProgress(DeskBookApplication application,
			LayoutInflater inflater, FrameLayout container) {

		super();
		this.application = application;
		this.platform = this.application.getPlatform();
		this.context = (MainActivity) platform.getCurrentActivity();
		this.inflater = inflater;
		this.container = container;

		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	@Override
	public void initMainView() {
		menuKindProgressView = inflater
				.inflate(R.layout.menu_kind_progress, null);
		// Only the attach is posted to the UI thread; the text view is found directly on the
		// inflated view, which works before it is attached.
		platform.getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				container.addView(menuKindProgressView);
			}
		});
		menuKindTxt = (TextView) menuKindProgressView
				.findViewById(R.id.txt_menu_kind);
	}

	/**
	 * 显示加载框
	 * 
	 * @param menuKindName
	 *            菜品种类名称
	 */
	public void show(final String menuKindName) {

		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An empty or whitespace-only name leaves the label empty.
				if (StringUtils.isNotBlank(String.valueOf(menuKindName))) {
					menuKindTxt.setText(String.valueOf(menuKindName));
				} else {
					menuKindTxt.setText("");
				}
				// Raised so the overlay sits above siblings added after it.
				menuKindProgressView.bringToFront();
				menuKindProgressView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 隐藏加载框
	 */
	public void hide() {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				menuKindTxt.setText("");
				menuKindProgressView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		// Uses the platform's current activity at call time, not the one stored at construction.
		UIUtils.setVisibility(platform.getCurrentActivity(), menuKindProgressView, visibility);
	}

}
