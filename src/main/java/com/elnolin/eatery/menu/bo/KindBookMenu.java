/*
 * Entity bound to table KINDBOOKMENU; it declares no columns of its own, so every stored field
 * comes from Base.
 */
package com.elnolin.eatery.menu.bo;

import com.elnolin.bo.Base;

/**
 * 菜谱分类
 */
public class KindBookMenu extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDBOOKMENU";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
