/*
 * Maps one row of the INSTANCEGETBILL table, which tracks a dish's kitchen pickup bill: who
 * ordered it, where it is made, its quantities and its status. Returns change the back and real
 * numbers through reduceBuyNumber and reduceNumber, and each reduction is capped at what is still
 * real. processContentValues writes the fields to ContentValues for storage and doInit reads them
 * back from a Cursor, both through the column constants, so a column added to one must be added to
 * the other. usedTime is for display only and is neither written to nor read from the table.
 */
package com.elnolin.kitchen.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.embed.util.NumberUtils;

/**
 * 取菜账单: 一道菜在厨房的出品记录. Quantities: real = origin - back, for both the buy number and
 * the account (billing) number.
 */
public class InstanceGetBill extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "INSTANCEGETBILL";

	/** 已确认, 待厨房处理 */
	public static final Short STATUS_CONFIRM = 1;
	/** 完结(已出品) */
	public static final Short STATUS_END = 2;
	/** 结账时完结 */
	public static final Short STATUS_END_PAY = 3;

	/**
	 * Column names that both processContentValues and doInit key on, so renaming one changes the
	 * stored column.
	 */
	public static final String ORDERID = "ORDERID";
	public static final String INSTANCEID = "INSTANCEID";
	public static final String AREAID = "AREAID";
	public static final String SEATNAME = "SEATNAME";
	public static final String MENUID = "MENUID";
	public static final String MENUNAME = "MENUNAME";
	public static final String PARENTMENUNAME = "PARENTMENUNAME";
	public static final String KIND = "KIND";
	public static final String MAKENAME = "MAKENAME";
	public static final String SPECNAME = "SPECNAME";
	public static final String TASTE = "TASTE";
	public static final String ISWAIT = "ISWAIT";
	public static final String ORIGINNUM = "ORIGINNUM";
	public static final String BACKNUM = "BACKNUM";
	public static final String REALNUM = "REALNUM";
	public static final String UNIT = "UNIT";
	public static final String ORIGINACCOUNTNUM = "ORIGINACCOUNTNUM";
	public static final String BACKACCOUNTNUM = "BACKACCOUNTNUM";
	public static final String REALACCOUNTNUM = "REALACCOUNTNUM";
	public static final String ACCOUNTUNIT = "ACCOUNTUNIT";
	public static final String PRODPLANID = "PRODPLANID";
	public static final String PANTRYPOINTID = "PANTRYPOINTID";
	public static final String PANTRYCARD = "PANTRYCARD";
	public static final String STATUS = "STATUS";
	public static final String WORKERID = "WORKERID";
	public static final String OPUSERID = "OPUSERID";

	/** 订单ID */
	private String orderId;

	/** 点菜明细ID */
	private String instanceId;

	/** 区域ID */
	private String areaId;

	/** 桌位名称 */
	private String seatName;

	/** 菜品ID */
	private String menuId;

	/** 菜品名称 */
	private String menuName;

	/** 套餐名称 */
	private String parentMenuName;

	/** 菜品类型 */
	private Short kind;

	/** 做法 */
	private String makeName;

	/** 规格 */
	private String specName;

	/** 口味 */
	private String taste;

	/** 是否等叫 */
	private Short isWait;

	/** 点菜数量 */
	private Double originNum;

	/** 退菜数量 */
	private Double backNum;

	/** 实际数量 */
	private Double realNum;

	/** 单位 */
	private String unit;

	/** 计费数量 */
	private Double originAccountNum;

	/** 退菜计费数量 */
	private Double backAccountNum;

	/** 实际计费数量 */
	private Double realAccountNum;

	/** 计费单位 */
	private String accountUnit;

	/** 生产方案ID */
	private String prodPlanId;

	/** 出品点(档口)ID */
	private String pantryPointId;

	/** 关联的取菜卡号 */
	private String pantryCard;

	/** 状态 */
	private Short status;

	/** 点菜人ID */
	private String workerId;

	/** 操作人ID */
	private String opUserId;

	/** 已用时间, 不保存 */
	private String usedTime;

	public String getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}

	/**
	 * Minutes since creation, e.g. "12分钟".
	 */
	public void refreshUsedTime() {
		// Treats the create time as epoch milliseconds and floors the elapsed time to whole
		// minutes: 750000 ms gives 750000 / 60000 = 12, so "12分钟", and anything under a minute
		// gives "0分钟". The text changes only when this method is called again.
		usedTime = (System.currentTimeMillis() - getCreateTime()) / 60000L + "分钟";
	}

	public void refreshRealAccountNum() {
		// Recomputes the real account number as origin minus back instead of adjusting it, so it
		// stays in step after backAccountNum changes. Both values must be non-null because they
		// are unboxed.
		realAccountNum = NumberUtils.round(originAccountNum - backAccountNum);
	}

	/**
	 * Takes up to |num| off the real number as a return and gives back what was taken, with the
	 * sign of num: 3 from a bill holding 2 takes 2, and -1 takes 1 and gives back -1.
	 */
	public Double reduceBuyNumber(Double num) {
		// The cap keeps the back number within what is still real. Origin 5, back 1, real 4 and
		// num 3 take 3, leaving back 4 and real 1, and a later num 3 then takes only 1. originNum,
		// backNum and realNum must be non-null, as each is unboxed.
		double reduce = Math.min(Math.abs(num), realNum);
		backNum = NumberUtils.round(backNum + reduce);
		// realNum is rebuilt from originNum minus backNum rather than by subtracting reduce, so
		// any drift among the three is reset here.
		realNum = NumberUtils.round(originNum - backNum);
		// Only the sign of num is carried back; the size is what was actually taken.
		return num < 0 ? -reduce : reduce;
	}

	/**
	 * Same as reduceBuyNumber, for the account number.
	 */
	public Double reduceNumber(Double num) {
		// Applies the same cap against realAccountNum: origin account 2.5, back 0, real 2.5 and
		// num -4 take 2.5 and return -2.5.
		double reduce = Math.min(Math.abs(num), realAccountNum);
		backAccountNum = NumberUtils.round(backAccountNum + reduce);
		// Goes through refreshRealAccountNum, so the real account number follows the same
		// origin-minus-back rule as the buy number.
		refreshRealAccountNum();
		return num < 0 ? -reduce : reduce;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getSeatName() {
		return seatName;
	}

	public void setSeatName(String seatName) {
		this.seatName = seatName;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getParentMenuName() {
		return parentMenuName;
	}

	public void setParentMenuName(String parentMenuName) {
		this.parentMenuName = parentMenuName;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}

	public Double getOriginNum() {
		return originNum;
	}

	public void setOriginNum(Double originNum) {
		this.originNum = originNum;
	}

	public Double getBackNum() {
		return backNum;
	}

	public void setBackNum(Double backNum) {
		this.backNum = backNum;
	}

	public Double getRealNum() {
		return realNum;
	}

	public void setRealNum(Double realNum) {
		this.realNum = realNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getOriginAccountNum() {
		return originAccountNum;
	}

	public void setOriginAccountNum(Double originAccountNum) {
		this.originAccountNum = originAccountNum;
	}

	public Double getBackAccountNum() {
		return backAccountNum;
	}

	public void setBackAccountNum(Double backAccountNum) {
		this.backAccountNum = backAccountNum;
	}

	public Double getRealAccountNum() {
		return realAccountNum;
	}

	public void setRealAccountNum(Double realAccountNum) {
		this.realAccountNum = realAccountNum;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public void setAccountUnit(String accountUnit) {
		this.accountUnit = accountUnit;
	}

	public String getProdPlanId() {
		return prodPlanId;
	}

	public void setProdPlanId(String prodPlanId) {
		this.prodPlanId = prodPlanId;
	}

	public String getPantryPointId() {
		return pantryPointId;
	}

	public void setPantryPointId(String pantryPointId) {
		this.pantryPointId = pantryPointId;
	}

	public String getPantryCard() {
		return pantryCard;
	}

	public void setPantryCard(String pantryCard) {
		this.pantryCard = pantryCard;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	/**
	 * Writes each persisted field under its column constant through Base's put. usedTime is left
	 * out, so it never reaches the table.
	 */
	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, ORDERID, orderId);
		put(values, INSTANCEID, instanceId);
		put(values, AREAID, areaId);
		put(values, SEATNAME, seatName);
		put(values, MENUID, menuId);
		put(values, MENUNAME, menuName);
		put(values, PARENTMENUNAME, parentMenuName);
		// kind, isWait and status go in as Short values, which matches doInit reading them with
		// getShort.
		put(values, KIND, kind);
		put(values, MAKENAME, makeName);
		put(values, SPECNAME, specName);
		put(values, TASTE, taste);
		put(values, ISWAIT, isWait);
		put(values, ORIGINNUM, originNum);
		put(values, BACKNUM, backNum);
		// Both real numbers are stored as they stand, and doInit reads them back directly without
		// recomputing them from origin and back.
		put(values, REALNUM, realNum);
		put(values, UNIT, unit);
		put(values, ORIGINACCOUNTNUM, originAccountNum);
		put(values, BACKACCOUNTNUM, backAccountNum);
		put(values, REALACCOUNTNUM, realAccountNum);
		put(values, ACCOUNTUNIT, accountUnit);
		put(values, PRODPLANID, prodPlanId);
		put(values, PANTRYPOINTID, pantryPointId);
		put(values, PANTRYCARD, pantryCard);
		put(values, STATUS, status);
		put(values, WORKERID, workerId);
		put(values, OPUSERID, opUserId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Fills every persisted field from the current cursor row. usedTime is not read, so it keeps
	 * its value until refreshUsedTime runs.
	 */
	@Override
	protected void doInit(Cursor cursor) {
		// Runs Base's reading of the cursor before this class reads its own columns.
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
		instanceId = cursor.getString(cursor.getColumnIndex(INSTANCEID));
		areaId = cursor.getString(cursor.getColumnIndex(AREAID));
		seatName = cursor.getString(cursor.getColumnIndex(SEATNAME));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		menuName = cursor.getString(cursor.getColumnIndex(MENUNAME));
		parentMenuName = cursor.getString(cursor.getColumnIndex(PARENTMENUNAME));
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		makeName = cursor.getString(cursor.getColumnIndex(MAKENAME));
		specName = cursor.getString(cursor.getColumnIndex(SPECNAME));
		taste = cursor.getString(cursor.getColumnIndex(TASTE));
		isWait = cursor.getShort(cursor.getColumnIndex(ISWAIT));
		// getDouble yields a primitive, so these Double fields are never null after loading and
		// the reduce methods can unbox them without a null.
		originNum = cursor.getDouble(cursor.getColumnIndex(ORIGINNUM));
		backNum = cursor.getDouble(cursor.getColumnIndex(BACKNUM));
		realNum = cursor.getDouble(cursor.getColumnIndex(REALNUM));
		unit = cursor.getString(cursor.getColumnIndex(UNIT));
		originAccountNum = cursor.getDouble(cursor.getColumnIndex(ORIGINACCOUNTNUM));
		backAccountNum = cursor.getDouble(cursor.getColumnIndex(BACKACCOUNTNUM));
		realAccountNum = cursor.getDouble(cursor.getColumnIndex(REALACCOUNTNUM));
		accountUnit = cursor.getString(cursor.getColumnIndex(ACCOUNTUNIT));
		prodPlanId = cursor.getString(cursor.getColumnIndex(PRODPLANID));
		pantryPointId = cursor.getString(cursor.getColumnIndex(PANTRYPOINTID));
		pantryCard = cursor.getString(cursor.getColumnIndex(PANTRYCARD));
		// A null status therefore reads as 0, which matches none of STATUS_CONFIRM, STATUS_END or
		// STATUS_END_PAY.
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
		workerId = cursor.getString(cursor.getColumnIndex(WORKERID));
		opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
	}
}
