/*
 * Shows the cached taste dictionary items as multi-select rows inside the host frame and keeps the
 * checked ones in selectedTastes. Each LargeMultItem row is given this component. addDicItem and
 * removeDicItem rebuild a comma-joined name string and pass it to OrderOperModule.selectTaste, so
 * setOrderOperModule must be called before any selection changes. refreshWithTaste goes the other
 * way, turning a stored comma string back into checked rows.
 */
package com.elnolin.eatery.deskbook.orderoper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.AbstractViewComponent;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.LargeMultItem;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MemoBook extends AbstractViewComponent {

	private View tasteView;
	private LinearLayout tasteList;
	/**
	 * Holds one row per taste, in cache order. It is filled in doRefreshViewWithData and matched
	 * by name in refreshWithTaste.
	 */
	private List<LargeMultItem> multItems = new ArrayList<LargeMultItem>();

	private List<DicItem> tastes = null;
	/**
	 * This list stays null until doInitData runs, and resetSelectStatus and the add/remove methods
	 * use it without a null check.
	 */
	private List<DicItem> selectedTastes;
	
	private DeskBookApplication application;
	private Platform platform;
	private LayoutInflater inflater;
	private ICacheService cacheService;
	private FrameLayout menuDataView;
	private OrderOperModule orderOperModule;
	
	private IExceptionHandler exceptionHandler;
	
	public MemoBook(DeskBookApplication application,LayoutInflater inflater,FrameLayout menuDataView) {
		this.application = application;
		this.platform = this.application.getPlatform();
		this.inflater = inflater;
		this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);
		this.menuDataView = menuDataView;
		this.exceptionHandler = this.application.getExceptionHandler();
		
		ThreadUtils.run(this, exceptionHandler);
	}

	@Override
	protected void doInitData() {
		// 读取口味信息
		tastes = cacheService.getTastes();
		selectedTastes = new ArrayList<DicItem>();
	}

	@Override
	protected void doLoadView() {
		// 加载备注的视图层
		tasteView = inflater.inflate(R.layout.memo_book, null);
		tasteList = (LinearLayout)tasteView.findViewById(R.id.taste_list);
	}

	@Override
	protected void doInitView() {
		menuDataView.addView(tasteView);
	}

	@Override
	protected void doRefreshViewWithData() {
		// 初始化口味数据视图
		if (tastes != null && tastes.size() > 0) {
			// When the cache returns null or an empty list, no rows are built and multItems stays
			// empty.
			for (int i=0;i<tastes.size();i++) {
				LargeMultItem tasteItem = new LargeMultItem(application, inflater, this, tastes.get(i));
				multItems.add(tasteItem);
				tasteList.addView(tasteItem.getMultView());
			}
		}
	}
	
	/**
	 * 刷新然后根据备注进行选择多选组件
	 * @param taste
	 */
	public void refreshWithTaste(String taste) {
		// Clearing first leaves only the matching rows checked. This method does not call
		// selectTaste, so the order's memo is not rewritten here.
		resetSelectStatus();
		// 刷新然后根据备注进行选择多选组件
		if (StringUtils.isNotBlank(taste)) {
			// Matching is exact, with no trimming. For example, "spicy,mild" checks the rows named
			// spicy and mild, but "spicy, mild" checks only spicy, because the second part is "
			// mild".
			String[] tastes = taste.split(",");
			// 查找是否存在此备注列表
			for (int i=0;i<multItems.size();i++) {
				if (isContain(tastes, multItems.get(i).getDicItem().getName())) {
					multItems.get(i).setSelected(true);
					selectedTastes.add(multItems.get(i).getDicItem());
				}
			}
		}
	}
	
	/**
	 * List.remove drops only the first equal entry, and the rest is re-joined. For example,
	 * removing spicy from [spicy, mild] sends "mild".
	 */
	public void removeDicItem(DicItem dicItem) {
		// 删除备注
		selectedTastes.remove(dicItem);
		String taste = listToString(selectedTastes);
		orderOperModule.selectTaste(taste);
	}
	
	/**
	 * There is no duplicate check, so adding the same item twice puts its name in the joined
	 * string twice.
	 */
	public void addDicItem(DicItem dicItem) {
		// 增加备注
		selectedTastes.add(dicItem);
		String taste = listToString(selectedTastes);
		orderOperModule.selectTaste(taste);
	}
	
	public void resetSelectStatus() {
		// 重置选择状态
		selectedTastes.clear();
		if (multItems != null) {
			for (int i=0;i<multItems.size();i++) {
				multItems.get(i).setSelected(false);
			}
		}
	}
	
	private boolean isContain(String[] strs,String str) {
		// 是否包含在数组中
		for (int i=0;i<strs.length;i++) {
			if (strs[i].equals(str)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Names are joined with bare commas, so [spicy, mild] gives "spicy,mild". A null or empty list
	 * gives "", which selectTaste treats as blank.
	 */
	private String listToString(List<DicItem> lists) {
		String result = "";
		// 所有的名字作为字符串
		if (lists != null && lists.size() > 0) {
			for (int i=0;i<lists.size();i++) {
				if (i != 0) {
					result += ",";
				}
				result += lists.get(i).getName();
			}
		} else {
			return result;
		}
		return result;
	}

	@Override
	public void doVisibility(int visibility) {
		tasteView.setVisibility(visibility);
	}
	
	public void setOrderOperModule(OrderOperModule orderOper) {
		this.orderOperModule = orderOper;
	}

}
