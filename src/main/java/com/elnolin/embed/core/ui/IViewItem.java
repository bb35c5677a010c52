package com.elnolin.embed.core.ui;

/**
 * 商品列表行，样菜行
 * 
 * 
 */
public interface IViewItem {

	/** 初始化 */
	void init();

	/** 被选中 */
	void itemSelect();

	/**
	 * 设置状态
	 * 
	 * @param visibility
	 *            View.VISIBLE,View.INVISIBLE,View.GONE
	 */
	public void setVisibility(int visibility);

}
