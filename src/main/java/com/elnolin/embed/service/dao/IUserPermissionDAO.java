/*
 * Declares per-user lookups by code of a Double limit or an Integer permission, each taking a
 * default value.
 */
package com.elnolin.embed.service.dao;

/**
 * 操作员权限值
 */
public interface IUserPermissionDAO {

	Double getUserDoubleLimitByCode(String userId, String permissionCode, Double defaultValue);

	Integer getUserIntPermissionByCode(String userId, String permissionCode, Integer defaultValue);
}
