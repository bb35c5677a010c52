/*
 * Builds one menu entry cell for the four-per-page layout and loads its dish picture from local
 * storage. Construction inflates and sizes the layout, binds the image and progress views, and
 * then runs the inherited setup. renderImg first blanks the image and then asks bitMapUtil to load
 * the dish's attachment file. resetStatus clears the text, the picture and the cover so the cell
 * can be reused.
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

public class MenuItem4PerPage extends AbstractMenuItem {
	private ImageView menuImg;
	private ProgressBar progressBar;

	public MenuItem4PerPage(DeskBookApplication application,
			MainActivity context, LayoutInflater inflater, MenuModule menuModule) {
		super(application, context, inflater, menuModule);
		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	@Override
	public void initMainView() {
		// mainView is assigned before sizing, the lookups and super.initMainView, since each of
		// them reads it.
		mainView = (FrameLayout) inflater
				.inflate(R.layout.menu_item_4_per_page, null);

		setMainViewSize();
		menuImg = (ImageView) mainView.findViewById(R.id.img_menu);
		progressBar = (ProgressBar) mainView.findViewById(R.id.progress_bar);

		super.initMainView();
	}

	@Override
	public void setImg(InputStream is) {
		Bitmap bm = BitmapFactory.decodeStream(is);
		menuImg.setImageBitmap(bm);
	}

	@Override
	public void setImg(int img) {
		menuImg.setBackgroundResource(img);
	}

	@Override
	public void renderImg() {
		// The old bitmap is dropped first, so a reused cell stays empty when the new dish has no
		// menu or no attachment.
		menuImg.setImageBitmap(null);
		if (menu != null) {
			if (menu.getAttachmentId() != null) {
				// Example: a file root R and an attachment path p give the path R/p.
				String url = platform.getFileRoot()
						+ "/"
						+ cacheService.getAttachmentById(
								menu.getAttachmentId()).getPath();
				bitMapUtil.loadBitmap(url, menuImg, progressBar, -1, -1);
			}
		}
	}

	@Override
	public void resetStatus() {
		this.nameTxt.setText("");
		this.priceTxt.setText("");
		this.menuImg.setImageBitmap(null);
		this.coverView.setBackgroundDrawable(null);
	}

	@Override
	public void setMainViewSize() {
		// The product of 2 and 2 is 4, which matches the count in the layout name.
		calculateMainView(2, 2);
	}

}
