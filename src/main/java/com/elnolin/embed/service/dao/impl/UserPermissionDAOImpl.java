/*
 * Resolves permission values by code from two in-memory maps that reload() rebuilds. Defaults come
 * from every ExtraAction, keyed by upper-cased code. Per-user overrides come from UserExtraAction
 * rows whose action exists. A lookup tries the user's override first, then the default, and the
 * typed getters parse the resulting string. reload() must run before any lookup, because both maps
 * start null.
 */
package com.elnolin.embed.service.dao.impl;

import com.elnolin.eatery.security.bo.ExtraAction;
import com.elnolin.eatery.security.bo.UserExtraAction;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.service.dao.IUserPermissionDAO;
import com.elnolin.embed.util.Assert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserPermissionDAOImpl implements IUserPermissionDAO, IReloadable {

	public UserPermissionDAOImpl(IBaseService baseService) {
		this.baseService = baseService;
	}

	@Override
	public Double getUserDoubleLimitByCode(String userId, String permissionCode, Double defaultValue) {
		String val = getUserValByCode(userId, permissionCode);
		// A blank or missing value returns defaultValue; a non-numeric value makes parseDouble
		// throw NumberFormatException.
		return !StringUtils.isBlank(val) ? Double.valueOf(Double.parseDouble(val)) : defaultValue;
	}

	@Override
	public Integer getUserIntPermissionByCode(String userId, String permissionCode, Integer defaultValue) {
		String val = getUserValByCode(userId, permissionCode);
		// For example, a stored "15" gives 15, "" or null gives defaultValue, and "1.5" throws
		// NumberFormatException.
		return !StringUtils.isBlank(val) ? Integer.valueOf(Integer.parseInt(val)) : defaultValue;
	}

	private String getUserValByCode(String userId, String permissionCode) {
		Assert.hasLength(userId, "操作员ID不能为空");
		Assert.hasLength(permissionCode, "权限码不能为空");
		// Codes are upper-cased both when stored and when looked up, so "discount" and "DISCOUNT"
		// find the same entry.
		if(userPermissionMap.containsKey(userId)) {
			Map<String, String> permissionMap = userPermissionMap.get(userId);
			if(permissionMap.containsKey(permissionCode.toUpperCase())) {
				return permissionMap.get(permissionCode.toUpperCase());
			}
		}
		// Used when the user has no override for this code; returns null if the code is not known
		// at all.
		return defaultPermissionMap.get(permissionCode.toUpperCase());
	}

	@Override
	public void reload() {
		// New maps replace the old ones, so overrides and defaults that were removed since the
		// last reload disappear.
		userPermissionMap = new HashMap<>();
		defaultPermissionMap = new HashMap<>();
		Map<String, ExtraAction> extraMap = new HashMap<>();
		QueryBuilder qb = QueryBuilder.newInstance();
		List<ExtraAction> extraActions = baseService.query(ExtraAction.class, qb);
		for(ExtraAction extraAction : extraActions) {
			extraMap.put(extraAction.getId(), extraAction);
			defaultPermissionMap.put(extraAction.getCode().toUpperCase(), extraAction.getDefaultValue());
		}
		List<UserExtraAction> userExtraActions = baseService.query(UserExtraAction.class, qb);
		for(UserExtraAction userExtraAction : userExtraActions) {
			// Overrides that point to an unknown action are skipped. The rest are stored under the
			// action's code, so a later row with the same user and code replaces an earlier one.
			if(extraMap.containsKey(userExtraAction.getActionId())) {
				if(!userPermissionMap.containsKey(userExtraAction.getUserId())) {
					Map<String, String> permissionMap = new HashMap<>();
					userPermissionMap.put(userExtraAction.getUserId(), permissionMap);
				}
				Map<String, String> permissionMap = userPermissionMap.get(userExtraAction.getUserId());
				ExtraAction extraAction = extraMap.get(userExtraAction.getActionId());
				permissionMap.put(extraAction.getCode().toUpperCase(), userExtraAction.getVal());
			}
		}
	}

	private Map<String, Map<String, String>> userPermissionMap = null;

	private Map<String, String> defaultPermissionMap = null;

	private IBaseService baseService;
}
