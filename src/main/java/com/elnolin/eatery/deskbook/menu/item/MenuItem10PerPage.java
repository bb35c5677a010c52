/*
 * Dish cell for the ten-per-page menu grid: it inflates its own layout, has the base class size
 * it, and binds an image view and progress bar that only this class holds. The image comes either
 * from a stream decoded here or from the dish attachment path loaded through bitMapUtil;
 * resetStatus empties the texts, image and cover so the cell can show another dish.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * 每页10个的菜谱
 *
 */
public class MenuItem10PerPage extends AbstractMenuItem {
	
	private ImageView menuImg;
	
	private ProgressBar progressBar;

	/**
	 * Instantiates a new menu item10 per page.
	 *
	 * @param application the application
	 * @param context the context
	 * @param inflater the inflater
	 * @param menuModule the menu module
	 */
	public MenuItem10PerPage(DeskBookApplication application, MainActivity context, LayoutInflater inflater, MenuModule menuModule) {
		super(application, context, inflater, menuModule);
		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	@Override
	public void initMainView() {
		mainView = (FrameLayout)inflater.inflate(R.layout.menu_item_10_per_page, null);
		// Sizing runs right after inflation and before the base initMainView, using the 5 and 2
		// given in setMainViewSize.
		setMainViewSize();
		menuImg = (ImageView)mainView.findViewById(R.id.img_menu);
		progressBar = (ProgressBar)mainView.findViewById(R.id.progress_bar); 
		super.initMainView();
	}

	@Override
	public void setImg(InputStream is) {
		// decodeStream runs on the calling thread and yields null for data it cannot decode, which
		// leaves the image empty.
		Bitmap bm = BitmapFactory.decodeStream(is);
		menuImg.setImageBitmap(bm);
	}

	@Override
	public void renderImg() {
		if (menu != null && menu.getAttachmentId() != null) {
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
		calculateMainView(5, 2);
	}
}
