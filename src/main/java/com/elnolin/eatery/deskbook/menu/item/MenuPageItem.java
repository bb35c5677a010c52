/*
 * Draws one small page-indicator mark for the menu book and reports clicks on it back to that
 * book. A click runs itemSelect, which highlights the mark and calls MenuBook.kindMenuSelect, but
 * only while isClickable is true. setMenuBook must be called before the first click, because
 * itemSelect uses menuBook directly.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnolin.eatery.deskbook.IViewItem;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuBook;

/**
 * 分页按钮定义
 */
public class MenuPageItem implements IViewItem {
	private View menuPageView;
	private MenuBook menuBook;

	/**
	 * When this is false, itemSelect does nothing, so clicks neither highlight the mark nor notify
	 * the book.
	 */
	private boolean isClickable = true;
	private Context context;

	public MenuPageItem(Context context) {
		this.context = context;
		init();
	}

	@Override
	public void init() {
		initMainView();
		initClickEvent();
	}

	@Override
	public void itemSelect() {
		if (isClickable) {
			// The mark is highlighted before the book is told, so the book sees it already
			// selected.
			this.setSelected(true);
			menuBook.kindMenuSelect(this, false);
		}

	}

	private void initMainView() {
		menuPageView = new View(context);

		// LayoutParams sizes are in pixels, so the mark is 14 by 44 pixels.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(14, 44);
		menuPageView.setLayoutParams(params);
		menuPageView
				.setBackgroundResource(R.drawable.linkicon_menupage);
	}
	
	private void initClickEvent() {
		menuPageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		});
	}

	public void setSelected(boolean isSelected) {
		if (isSelected) {
			menuPageView
					.setBackgroundResource(R.drawable.linkicon_menupage_current3);
		} else {
			menuPageView
					.setBackgroundResource(R.drawable.linkicon_menupage);
		}
	}

	public View getMenuPageView() {
		return menuPageView;
	}

	public void setTag(String tag) {
		menuPageView.setTag(tag);
	}

	public String getTag() {
		// A missing tag comes back as the text "null", not as a null reference.
		return String.valueOf(menuPageView.getTag());
	}

	@Override
	public void setVisibility(int visibility) {
	}

	public void setMenuBook(MenuBook menuBook) {
		this.menuBook = menuBook;
	}

	public boolean isClickable() {
		return isClickable;
	}

	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
}
