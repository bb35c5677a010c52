/*
 * Holds in memory the system settings, the business-hours plan, the tail-amount chain and each
 * user's permission codes, and answers lookups from them. All four are built by reload from
 * base-service queries. reload must run before any config or permission getter, because configMap
 * and userPermissionMap start null and are only filled there. The card and password permission
 * checks log in through the system service, pass super users straight through, and test everyone
 * else against the permission map. Fee plans and dictionary items are queried fresh on every call.
 */
package com.elnolin.embed.service.internal.impl;

import com.elnolin.bo.Base;
import com.elnolin.eatery.pay.bo.TailDeal;
import com.elnolin.eatery.security.bo.Action;
import com.elnolin.eatery.security.bo.RoleAction;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.security.bo.UserRole;
import com.elnolin.eatery.system.bo.Config;
import com.elnolin.eatery.system.bo.ConfigItem;
import com.elnolin.eatery.system.bo.Dic;
import com.elnolin.eatery.system.bo.DicSysItem;
import com.elnolin.eatery.system.bo.OpenTimePlan;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.internal.amount.MantissaChain;
import com.elnolin.embed.internal.amount.MantissaSimple;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.service.ISystemService;
import com.elnolin.embed.service.internal.IConfigService;
import com.elnolin.embed.support.SqlQueryBuilder;
import com.elnolin.embed.util.OpenTimeUtils;
import com.elnolin.embed.vo.CheckPermissionResult;
import com.elnolin.embed.vo.LoginResult;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ConfigServiceImpl implements IConfigService {

	/**
	 * User id mapped to the union of permission codes from all of that user's roles; a user whose
	 * roles grant no code has no entry.
	 */
	private Map<String, Set<String>> userPermissionMap;

	private Map<String, String> configMap = null;

	private IBaseService baseService;

	private ISystemService systemService;

	private ICacheService cacheService;

	/**
	 * Rebuilt on each reload from TailDeal rows, added in ascending SORTCODE order.
	 */
	private MantissaChain mantissaChain;

	/**
	 * First OpenTimePlan row found by reload, or null when there is none; the business-date
	 * methods hand it to OpenTimeUtils unchanged.
	 */
	private OpenTimePlan openTimePlan;

	public ConfigServiceImpl(IBaseService baseService,
							 ISystemService systemService,
							 ICacheService cacheService) {
		this.baseService = baseService;
		this.systemService = systemService;
		this.cacheService = cacheService;
	}

	@Override
	public String getConfigByCode(String code, String defaultValue) {

		// A blank stored value counts as absent, so a code mapped to "" returns defaultValue, just
		// like an unknown code.
		String result = configMap.get(code);
		return StringUtils.isBlank(result) ? defaultValue : result;
	}

	@Override
	public boolean getConfigBoolean(String code) {
		return this.getConfigBoolean(code, false);
	}

	@Override
	public boolean getConfigBoolean(String code, boolean defaultBoolean) {
		// Only "1" or "true" in any letter case gives true; any other non-blank text, such as
		// "yes" or "0", gives false; a blank value or unknown code keeps defaultBoolean.
		String result = configMap.get(code);
		if (!StringUtils.isBlank(result)) {
			if ("1".equals(result) || "true".equalsIgnoreCase(result)) {
				defaultBoolean = true;
			} else {
				defaultBoolean = false;
			}
		}
		return defaultBoolean;
	}

	@Override
	public Date getCurrentBizDate() {
		return OpenTimeUtils.getBizDate(this.openTimePlan, 0);
	}

	@Override
	public OpenTimePlan getOpenTimePlan() {
		return openTimePlan;
	}

	@Override
	public Date getBizDateByTime(Date time) {
		return OpenTimeUtils.getBizDate(this.openTimePlan, time);
	}

	@Override
	public Short getConfigShortByCode(String code, Short defaultValue) {
		String result = configMap.get(code);
		// Text that is not a number, or one outside -32768..32767 such as "40000", makes the Short
		// constructor throw NumberFormatException.
		return StringUtils.isBlank(result) ? defaultValue : new Short(result);
	}

	@Override
	public boolean isUserHasPermission(String userId, String permissionCode) {

		User user = cacheService.getUserById(userId);
		// A super user passes for every code without the permission map being consulted.
		if (Base.TRUE.equals(user.getIsSupper())) {
			return true;
		}

		// A user with no granted code is absent from the map and is therefore refused every code.
		if (!userPermissionMap.containsKey(userId)) {
			return false;
		}

		Set<String> permissionSet = userPermissionMap.get(userId);
		return permissionSet.contains(permissionCode);
	}

	@Override
	public CheckPermissionResult checkPermissionByCard(String cardNo, String permissionCode) {

		// A failed card login returns its own message as the error; on success the user passes if
		// super or if the map holds the code, and otherwise the error names the user.
		LoginResult loginResult = this.systemService.loginByCard(cardNo);
		CheckPermissionResult result;
		if (!loginResult.isSussess()) {
			result = CheckPermissionResult.error(loginResult.getMessage());
		} else {
			User user = loginResult.getUser();

			if (Base.TRUE.equals(user.getIsSupper())) {
				result = CheckPermissionResult.success(user.getId());
			} else if (isUserHasPermission(user.getId(), permissionCode)) {
				result = CheckPermissionResult.success(user.getId());
			} else {
				result = CheckPermissionResult
						.error(String.format("用户\"%s\"没有该项操作的权限!", user.getName()));
			}
		}
		return result;
	}

	@Override
	public CheckPermissionResult checkPermission(String username, String password, String permissionCode) {
		// Makes the same decision as the card check, but the user comes from a username and
		// password login.
		LoginResult loginResult = this.systemService.login(username, password);
		CheckPermissionResult result;
		if (!loginResult.isSussess()) {
			result = CheckPermissionResult.error(loginResult.getMessage());
		} else {
			User user = loginResult.getUser();

			if (Base.TRUE.equals(user.getIsSupper())) {
				result = CheckPermissionResult.success(user.getId());
			} else if (isUserHasPermission(user.getId(), permissionCode)) {
				result = CheckPermissionResult.success(user.getId());
			} else {
				result = CheckPermissionResult
						.error(String.format("用户\"%s\"没有该项操作的权限!", user.getName()));
			}
		}
		return result;
	}

	@Override
	public void reload() {

		/**
		 * 加载配置
		 */
		QueryBuilder qb = QueryBuilder.newInstance();
		// Stored values keyed by config item id; a Config whose item id matches no ConfigItem
		// never reaches configMap.
		List<Config> configs = this.baseService.query(Config.class, qb);

		Map<String, String> cm = new HashMap<>();
		for (Config config : configs) {
			cm.put(config.getConfigItemId(), config.getValue());
		}

		this.configMap = new HashMap<>();

		List<ConfigItem> configItems = this.baseService.query(ConfigItem.class, qb);
		for (ConfigItem configItem : configItems) {
			String value = configItem.getDefaultValue();
			// The stored value wins over the item default even when it is blank, and the getters
			// then fall back to the caller's default, not the item's.
			if (cm.containsKey(configItem.getId())) {
				value = cm.get(configItem.getId());
			}
			// Keyed by item code, so if two items share a code the later one overwrites the
			// earlier.
			this.configMap.put(configItem.getCode(), value);
		}

		/**
		 * 加载营业时间计划
		 */
		qb = QueryBuilder.newInstance();
		List<OpenTimePlan> openTimePlans = this.baseService.query(OpenTimePlan.class, qb);
		if (openTimePlans == null || openTimePlans.isEmpty()) {
			this.openTimePlan = null;
		} else {
			// With no ordering applied, the row used is simply the first one the query returns.
			this.openTimePlan = openTimePlans.iterator().next();
		}

		/**
		 * 加载尾数设置
		 */
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.orderByAsc("SORTCODE");
		List<TailDeal> tailList = this.baseService.query(TailDeal.class, queryBuilder);

		MantissaChain mainMantissaChain = new MantissaChain();
		if (tailList != null && !tailList.isEmpty()) {
			for (TailDeal tailDeal : tailList) {
				mainMantissaChain.addMantissa(new MantissaSimple(tailDeal.getVal(), tailDeal.getDealVal()));
			}
		}

		// The new chain replaces the old one as a whole, after all rules have been added.
		this.mantissaChain = mainMantissaChain;

		/**
		 * 加载权限
		 */
		QueryBuilder qb2 = QueryBuilder.newInstance();
		// Only active actions are loaded, so role links to inactive actions find no entry in
		// actionMap and are skipped below.
		qb2.eq("STATUS", Action.STATUS_ACTIVE);
		List<Action> actions = this.baseService.query(Action.class, qb2);

		Map<String, Action> actionMap = new HashMap<>();
		for (Action action : actions) {
			actionMap.put(action.getId(), action);
		}

		QueryBuilder qb3 = QueryBuilder.newInstance();
		List<RoleAction> roleActions = this.baseService.query(RoleAction.class, qb3);

		Map<String, Set<String>> rolePermissionMap = new HashMap<>();
		for (RoleAction roleAction : roleActions) {
			String roleId = roleAction.getRoleId();
			Action action = actionMap.get(roleAction.getActionId());
			// Actions with a blank code are skipped too, so they can never be granted.
			if (action == null || StringUtils.isBlank(action.getCode())) {
				continue;
			}

			if (!rolePermissionMap.containsKey(roleId)) {
				Set<String> permissionSet = new HashSet<>();
				rolePermissionMap.put(roleId, permissionSet);
			}

			Set<String> permissionSet = rolePermissionMap.get(roleId);
			permissionSet.add(action.getCode());
		}

		QueryBuilder qb4 = QueryBuilder.newInstance();
		List<UserRole> userRoles = this.baseService.query(UserRole.class, qb4);

		// Built as a fresh map, so permissions removed since the last reload do not linger.
		this.userPermissionMap = new HashMap<>();
		for (UserRole userRole : userRoles) {
			String roleId = userRole.getRoleId();
			String userId = userRole.getUserId();
			// A role that grants no usable code is skipped, so its users get a map entry only if
			// another role adds one.
			if (!rolePermissionMap.containsKey(roleId)) {
				continue;
			}

			Set<String> rolePermissionSet = rolePermissionMap.get(roleId);
			if (!userPermissionMap.containsKey(userId)) {
				Set<String> permissionSet = new HashSet<>();
				userPermissionMap.put(userId, permissionSet);
			}
			Set<String> userPermissionSet = userPermissionMap.get(userId);
			// Takes the union over roles: a user in role A {x,y} and role B {y,z} ends with
			// {x,y,z}.
			userPermissionSet.addAll(rolePermissionSet);
		}

	}

	@Override
	public FeePlan getCurrentFeePlan(String areaId) {
		Calendar c = Calendar.getInstance();
		Date currentDate = c.getTime();
		// Minutes since midnight, e.g. 14:30 gives 870, compared against the plan's startTime and
		// endTime.
		int timeNow = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// LIKE pattern on the Calendar day number, where Sunday is 1, so a Tuesday gives "%3%" and
		// matches any weekDay text containing 3.
		String weekDay = "%" + c.get(Calendar.DAY_OF_WEEK) + "%";


		String time = String.valueOf(timeNow);
		// The current moment as epoch milliseconds in text, bound as both the start-date and
		// end-date parameter.
		String date = String.valueOf(currentDate.getTime());

		// A join, so that time plans, then date plans, come before general ones.
		SqlQueryBuilder sqb = new SqlQueryBuilder("select f.ID, f.NAME, f.MINCONSUME, f.MINCONSUMEKIND, f.MEMO, f.LASTVER, f.ISVALID, f.CREATETIME, f.OPTIME from FEEPLAN f, AreaFeePlan a where");
		// Rows for area '0' match every area, alongside rows for the requested areaId.
		sqb.addSql("f.ID=a.FeePlanId and a.isvalid=1 and (a.areaId='0' or a.areaId=?)", new String[] {areaId});
		sqb.addSql("and (a.istime=0 or (a.istime=1 and a.endTime>? and a.startTime<=?)) and (a.isdate=0 or (a.isdate=1 and a.startDate<=?", new String[] {time, time, date});
		sqb.addSql("and (a.endDate is null or a.endDate>=?))) and (a.weekDay is null or a.weekDay='' or a.weekDay like ?)" +
				" and f.isvalid=1 order by a.isTime desc,a.isDate desc", new String[] {date, weekDay});
		List<FeePlan> feePlans = this.baseService.selectList(FeePlan.class, sqb);
		// Only the first row is returned, or null when no plan matches.
		return feePlans != null && !feePlans.isEmpty() ? feePlans.iterator().next() : null;
	}

	@Override
	public MantissaChain getMantissaChain() {
		return mantissaChain;
	}

	@Override
	public List<DicSysItem> getDicSysItemsByDicCode(String code) {
		QueryBuilder queryBuilder = QueryBuilder.newInstance();
		queryBuilder.eq("CODE", code);
		// Only the first Dic with this code is used; the method returns null, not an empty list,
		// when none exists.
		List<Dic> dics = this.baseService.query(Dic.class, queryBuilder);
		List<DicSysItem> list;
		if (dics != null && !dics.isEmpty()) {
			Dic dic = dics.get(0);

			QueryBuilder builder = QueryBuilder.newInstance();
			builder.eq("DICID", dic.getId());
			list = this.baseService.query(DicSysItem.class, builder);
		} else {
			list = null;
		}
		return list;
	}

}
