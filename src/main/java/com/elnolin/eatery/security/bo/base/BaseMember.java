/*
 * Abstract base that binds the MEMBER table to the fields BaseEntity provides, adding no columns.
 */
package com.elnolin.eatery.security.bo.base;

import com.elnolin.bo.BaseEntity;

/**
 * 会员; 公共字段和实体ID
 */
public abstract class BaseMember extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MEMBER";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
