/*
 * Binds the LANGDIC table to Base's shared fields and declares no columns of its own.
 */
package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 多语言字典; 只有公共字段
 */
public class LangDic extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "LANGDIC";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
