/*
 * Gives read access to configuration: string values by entity and code, boolean and Short lookups
 * with caller defaults, the current business date and the business date for a given time, fee and
 * opening plans, dictionary items and the mantissa chain. It also performs permission checks by
 * user or by card account. Because it extends IReloadable, implementations can have their cached
 * state reloaded.
 */
package com.elnolin.embed.service.internal;

import com.elnolin.eatery.system.bo.DicSysItem;
import com.elnolin.eatery.system.bo.OpenTimePlan;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.embed.internal.amount.MantissaChain;
import com.elnolin.embed.service.IReloadable;
import com.elnolin.embed.vo.CheckPermissionResult;

import java.util.Date;
import java.util.List;

public interface IConfigService extends IReloadable {

	public MantissaChain getMantissaChain();

	public String getConfigByCode(String entityId, String code);

	/**
	 * This overload takes no default, so the value used for a missing code is left to the
	 * implementation.
	 */
	public boolean getConfigBoolean(String code);
	
	public boolean getConfigBoolean(String code, boolean defaultValue);
	
	public Short getConfigShortByCode(String code, Short defaultValue);

	public Date getCurrentBizDate();

	public FeePlan getCurrentFeePlan(String entityId);

	public CheckPermissionResult checkPermission(String entityId, String userId, String permission);

	public Date getBizDateByTime(Date time);

	public OpenTimePlan getOpenTimePlan();

	public boolean isUserHasPermission(String userId, String permissionCode);

	public List<DicSysItem> getDicSysItemsByDicCode(
			String dicCode);

	public CheckPermissionResult checkPermissionByCard(String entityId, String accountNo);
}
