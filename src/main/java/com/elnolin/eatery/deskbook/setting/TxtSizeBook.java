/*
 * Offers a single-choice list of four text sizes and stores the picked size in shared preferences
 * under one key. The constructor gathers its collaborators, then hands itself to ThreadUtils.run
 * with the exception handler. The overridden hooks build the size list, inflate the page, add one
 * row per size and mark the saved choice. Each size id serves as both the preference value and the
 * map key. Refresh can therefore find the row to mark from the stored string, and finishSelect
 * moves the mark and writes the new id back.
 */
package com.elnolin.eatery.deskbook.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISingleSelect;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.LargeSingleItem;
import com.elnolin.eatery.deskbook.common.SmallSingleItem;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.vo.NameItemVO;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.util.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字号大小设置。
 */
public class TxtSizeBook extends AbstractViewComponent implements ISingleSelect {
	private LayoutInflater inflater;
	private Activity context;
	private View tasteView;
	private FrameLayout menuDataView;
	private Platform platform;
	private DeskBookApplication application;
	private TextView titleTxt;
	private LinearLayout tasteList;
	private List<LargeSingleItem> singleItems = new ArrayList<LargeSingleItem>();
	private List<DicItem> selectedTastes;
	private ICacheService cacheService;
	private SettingModule settingModule;
	/**
	 * Maps each size id, such as "14", to its row. It is filled in doInitView and read on refresh.
	 */
	private Map<String, LargeSingleItem> idItemMap;
	/**
	 * The row now marked; finishSelect unmarks it before marking the new one, so a refresh must
	 * set it before the first selection.
	 */
	private LargeSingleItem currentItem;
	private SharedPreferences perferences;
	private IExceptionHandler exceptionHandler;
	private List<NameItemVO> txtSizeVOs = new ArrayList<NameItemVO>();

	public TxtSizeBook(DeskBookApplication application, LayoutInflater inflater,
			FrameLayout menuDataView) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.inflater = inflater;
		this.context = platform.getCurrentActivity();
		this.cacheService = platform.getBeanFactory().getBean(
				ICacheService.class);
		this.menuDataView = menuDataView;
		this.exceptionHandler = this.application.getExceptionHandler();
		this.perferences = ShareUtils.getSP(context);
		ThreadUtils.run(this, exceptionHandler);
	}

	@Override
	protected void doInitData() {
		// Created here, and doInitView puts rows into it, so this hook must have run before the
		// rows are built.
		idItemMap = new HashMap<String, LargeSingleItem>();
		// The first argument is the id stored in preferences and used as the map key; the second
		// is the label shown in the row.
		txtSizeVOs.add(new NameItemVO("12", "1号字体(12sp)"));
		txtSizeVOs.add(new NameItemVO("14", "2号字体(14sp)"));
		txtSizeVOs.add(new NameItemVO("20", "3号字体(20sp)"));
		txtSizeVOs.add(new NameItemVO("24", "4号字体(24sp)"));
	}

	@Override
	protected void doLoadView() {
		tasteView = inflater.inflate(R.layout.option_book, null);
		titleTxt = (TextView) tasteView.findViewById(R.id.txt_title);
		tasteList = (LinearLayout) tasteView.findViewById(R.id.taste_list);
	}

	@Override
	protected void doInitView() {
		titleTxt.setText(context.getString(R.string.set_menukind_txt_size));
		menuDataView.addView(tasteView);
		// An empty size list leaves the titled page added but with no rows.
		if (txtSizeVOs == null || txtSizeVOs.size() <= 0) {
			return;
		}
		for (NameItemVO txtSizeVO : txtSizeVOs) {
			LargeSingleItem singleItem = new LargeSingleItem(application,
					inflater, this);
			singleItem.initWithNameItem(txtSizeVO);
			idItemMap.put(txtSizeVO.getId(), singleItem);
			singleItems.add(singleItem);
			tasteList.addView(singleItem.getItemView());
		}

	}

	@Override
	protected void doRefreshViewWithData() {
		// Falls back to "14" when nothing is saved, which marks the second row. The stored string
		// is looked up directly in idItemMap, so it must equal one of the four ids.
		String txtSize = ShareUtils.getValue(perferences,
				"menuKind_h_txt_size", "14");
		// All rows are cleared first so that only the saved one is marked, even if an earlier
		// refresh marked another.
		resetItemStatus();
		currentItem = idItemMap.get(txtSize);
		currentItem.setSelected(true);
	}

	private void resetItemStatus() {
		for (LargeSingleItem item : singleItems) {
			item.setSelected(false);
		}

	}

	@Override
	public void doVisibility(int visibility) {
		tasteView.setVisibility(visibility);
	}

	@Override
	public void finishSelect(LargeSingleItem singleItem) {
		// Unmarking the previous row keeps a single selection. Writing the id right away means the
		// next refresh, for example with "20", marks the third row.
		currentItem.setSelected(false);
		currentItem = singleItem;
		currentItem.setSelected(true);
		ShareUtils.updateValue(perferences, "menuKind_h_txt_size",
				singleItem.getNameItem().getId());
	}

	/**
	 * The rows on this page are all large items, so this overload has nothing to handle.
	 */
	@Override
	public void finishSelect(SmallSingleItem singleItem) {

	}

	public void setSettingModule(SettingModule settingModule) {
		this.settingModule = settingModule;
	}

}
