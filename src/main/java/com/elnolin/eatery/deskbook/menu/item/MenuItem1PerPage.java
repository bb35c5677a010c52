/*
 * Dish view for the one-per-page menu: built like the ten-per-page cell, but with its own layout
 * and 1 and 1 passed to the base sizing. Its image is loaded only from the dish attachment through
 * bitMapUtil, since the stream overload ignores its input; resetStatus empties the texts, image
 * and cover before another dish is shown.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnolin.eatery.deskbook.AbstractMenuItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuModule;

import java.io.InputStream;

/**
 * 每页1个的菜谱
 *
 */
public class MenuItem1PerPage extends AbstractMenuItem {
	
	private ImageView menuImg;
	
	private ProgressBar progressBar;

	/**
	 * Instantiates a new menu item1 per page.
	 *
	 * @param application the application
	 * @param context 上下文
	 * @param inflater the inflater
	 * @param menuModule the menu module
	 */
	public MenuItem1PerPage(DeskBookApplication application, MainActivity context, LayoutInflater inflater, MenuModule menuModule) {
		super(application, context, inflater, menuModule);
		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	@Override
	public void initMainView() {
		mainView = (FrameLayout)inflater.inflate(R.layout.menu_item_1_per_page, null);
		setMainViewSize();
		menuImg = (ImageView)mainView.findViewById(R.id.img_menu);
		progressBar = (ProgressBar)mainView.findViewById(R.id.progress_bar); 
		super.initMainView();
	}

	@Override
	public void setImg(InputStream is) {
	}

	@Override
	public void renderImg() {
		// Without a dish or an attachment id nothing loads, and any earlier image stays until
		// resetStatus clears it.
		if (menu != null && menu.getAttachmentId() != null) {
			// The url joins the platform file root and the attachment's stored path with a slash,
			// and -1 is passed for both sizes.
			String url = platform.getFileRoot() + "/" + cacheService.getAttachmentById(menu.getAttachmentId()).getPath();
	        bitMapUtil.loadBitmap(url,menuImg, progressBar, -1, -1);
		}
	}
	
	@Override
	public void setImg(int img) {
		menuImg.setBackgroundResource(img);
	}

	@Override
	public void resetStatus() {
		nameTxt.setText("");
		priceTxt.setText("");
		menuImg.setImageBitmap(null);
		coverView.setBackgroundDrawable(null);
	}

	@Override
	public void setMainViewSize() {
		calculateMainView(1, 1);
	}
}
