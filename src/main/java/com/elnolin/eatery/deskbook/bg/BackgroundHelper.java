/*
 * Loads and switches the background drawable of a given view group, choosing among six drawables
 * by a tag kept in shared preferences under "background"; changeBackgroundSkin saves a tag and
 * then reuses loadBackgroundSkin to apply it.
 */
package com.elnolin.eatery.deskbook.bg;

import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.embed.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 类BackGroundHelper.java的实现描述：用来加载 和改变 应用的主题样式
 */
public class BackgroundHelper {
	
	private ContextWrapper contextWrapper;

	private ViewGroup viewGroup;

	/**
	 * Maps the tags "1" to "6" to drawables; it is filled once in the constructor.
	 */
	private Map<String, Integer> bgs = new HashMap<String, Integer>();

	private static final int DEFAULT_BG = R.drawable.bg_01;

	public BackgroundHelper(ContextWrapper contextWrapper,
			ViewGroup mainViewGroup) {
		this.contextWrapper = contextWrapper;
		this.viewGroup = mainViewGroup;
		bgs.put("1", R.drawable.bg_01);
		bgs.put("2", R.drawable.bg_02);
		bgs.put("3", R.drawable.bg_03);
		bgs.put("4", R.drawable.bg_04);
		bgs.put("5", R.drawable.bg_05);
		bgs.put("6", R.drawable.bg_06);
	}

	public void loadBackgroundSkin() {
		String tag = ShareUtils.getValue(ShareUtils.getSP(contextWrapper),
				"background");
		// A blank, absent or unmapped tag falls back to DEFAULT_BG, e.g. "3" gives bg_03 but "9"
		// gives bg_01.
		if (!StringUtils.isBlank(tag) && bgs.containsKey(tag)) {
			viewGroup.setBackgroundResource(bgs.get(tag));
		} else {
			viewGroup.setBackgroundResource(DEFAULT_BG);
		}
	}

	public void changeBackgroundSkin(String tag) {
		// The tag is stored as given even if it has no mapping, so later loads apply the default.
		ShareUtils.updateValue(ShareUtils.getSP(contextWrapper), "background",
				tag);
		loadBackgroundSkin();
	}

}
