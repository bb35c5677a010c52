/*
 * Maps one MENU row to a bean of twenty columns: texts, ids, Short flags and codes, two Double
 * prices and an Integer sort code. processContentValues writes them and doInit reads them back,
 * both in the same alphabetical order as the column constants. getShowPrice is the only logic
 * here: it chooses between a caller-supplied price keyed by this row's id and the stored price.
 * The two PRICE_MODE constants are boxed Shorts, so callers should compare them with equals,
 * because == on boxed values compares references.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

import java.util.Map;

/**
 * 菜肴
 */
public class Menu extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENU";

	/** 套餐计价：固定价格 */
	public static final Short PRICE_MODE_FIX = 1;
	/** 套餐计价：子菜合计 */
	public static final Short PRICE_MODE_TOTAL = 2;

	/**
	 * Each of these twenty names is used exactly once in processContentValues and once in doInit.
	 * A column added here needs a field and a line in both methods.
	 */
	public static final String ACCOUNT = "ACCOUNT";
	public static final String ATTACHMENTID = "ATTACHMENTID";
	public static final String BALANCEMODE = "BALANCEMODE";
	public static final String BUYACCOUNT = "BUYACCOUNT";
	public static final String CODE = "CODE";
	public static final String ISBACKAUTH = "ISBACKAUTH";
	public static final String ISCHANGEPRICE = "ISCHANGEPRICE";
	public static final String ISCONFIRM = "ISCONFIRM";
	public static final String ISINCLUDE = "ISINCLUDE";
	public static final String ISPRINT = "ISPRINT";
	public static final String ISRATIO = "ISRATIO";
	public static final String ISSELF = "ISSELF";
	public static final String ISTWOACCOUNT = "ISTWOACCOUNT";
	public static final String KINDMENUID = "KINDMENUID";
	public static final String MEMBERPRICE = "MEMBERPRICE";
	public static final String MEMO = "MEMO";
	public static final String NAME = "NAME";
	public static final String PRICE = "PRICE";
	public static final String SORTCODE = "SORTCODE";
	public static final String SPELL = "SPELL";

	/**
	 * Boxed types let an unsaved object leave values null. After doInit the numeric ones always
	 * hold a number, while the String ones hold null for NULL columns.
	 */
	private String account;
	private String attachmentId;
	private Short balanceMode;
	private String buyAccount;
	private String code;
	private Short isBackAuth;
	private Short isChangePrice;
	private Short isConfirm;
	private Short isInclude;
	private Short isPrint;
	private Short isRatio;
	private Short isSelf;
	private Short isTwoAccount;
	private String kindMenuId;
	/**
	 * Kept apart from price; getShowPrice never looks at this field, so a member price has to be
	 * applied by the caller.
	 */
	private Double memberPrice;
	private String memo;
	private String name;
	/**
	 * Base price, returned by getShowPrice whenever no entry for this row's id is present in the
	 * map it is given.
	 */
	private Double price;
	private Integer sortCode;
	private String spell;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public Short getBalanceMode() {
		return balanceMode;
	}

	public void setBalanceMode(Short balanceMode) {
		this.balanceMode = balanceMode;
	}

	public String getBuyAccount() {
		return buyAccount;
	}

	public void setBuyAccount(String buyAccount) {
		this.buyAccount = buyAccount;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Short getIsBackAuth() {
		return isBackAuth;
	}

	public void setIsBackAuth(Short isBackAuth) {
		this.isBackAuth = isBackAuth;
	}

	public Short getIsChangePrice() {
		return isChangePrice;
	}

	public void setIsChangePrice(Short isChangePrice) {
		this.isChangePrice = isChangePrice;
	}

	public Short getIsConfirm() {
		return isConfirm;
	}

	public void setIsConfirm(Short isConfirm) {
		this.isConfirm = isConfirm;
	}

	public Short getIsInclude() {
		return isInclude;
	}

	public void setIsInclude(Short isInclude) {
		this.isInclude = isInclude;
	}

	public Short getIsPrint() {
		return isPrint;
	}

	public void setIsPrint(Short isPrint) {
		this.isPrint = isPrint;
	}

	public Short getIsRatio() {
		return isRatio;
	}

	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public Short getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(Short isSelf) {
		this.isSelf = isSelf;
	}

	public Short getIsTwoAccount() {
		return isTwoAccount;
	}

	public void setIsTwoAccount(Short isTwoAccount) {
		this.isTwoAccount = isTwoAccount;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public Double getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(Double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	/**
	 * 时段价（菜肴ID到价格）中有本菜时取时段价，否则取{@link #price}。
	 */
	public Double getShowPrice(Map<String, Double> menuTimePriceMap) {
		// A null map means no time prices at all, so price is returned. containsKey rather than a
		// null check on get means a key that is present but mapped to null returns null instead of
		// falling back. Example: with the map {A=18.0}, a row whose id is A gets 18.0, and a row
		// whose id is B gets its own price.
		if (menuTimePriceMap != null && menuTimePriceMap.containsKey(getId())) {
			// The lookup uses the id inherited from Base, so the map must be keyed by menu row id,
			// not by code or name.
			return menuTimePriceMap.get(getId());
		}
		// Returned as held, so a loaded row whose PRICE column was NULL shows 0.0, while an
		// unsaved object may return null.
		return price;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, ACCOUNT, account);
		put(values, ATTACHMENTID, attachmentId);
		put(values, BALANCEMODE, balanceMode);
		put(values, BUYACCOUNT, buyAccount);
		put(values, CODE, code);
		put(values, ISBACKAUTH, isBackAuth);
		put(values, ISCHANGEPRICE, isChangePrice);
		put(values, ISCONFIRM, isConfirm);
		put(values, ISINCLUDE, isInclude);
		put(values, ISPRINT, isPrint);
		put(values, ISRATIO, isRatio);
		put(values, ISSELF, isSelf);
		put(values, ISTWOACCOUNT, isTwoAccount);
		put(values, KINDMENUID, kindMenuId);
		put(values, MEMBERPRICE, memberPrice);
		put(values, MEMO, memo);
		put(values, NAME, name);
		put(values, PRICE, price);
		put(values, SORTCODE, sortCode);
		put(values, SPELL, spell);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns first, then all twenty own columns, each looked up by name. Every one of
		// them must be present in the cursor.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		account = cursor.getString(cursor.getColumnIndex(ACCOUNT));
		attachmentId = cursor.getString(cursor.getColumnIndex(ATTACHMENTID));
		balanceMode = cursor.getShort(cursor.getColumnIndex(BALANCEMODE));
		buyAccount = cursor.getString(cursor.getColumnIndex(BUYACCOUNT));
		code = cursor.getString(cursor.getColumnIndex(CODE));
		isBackAuth = cursor.getShort(cursor.getColumnIndex(ISBACKAUTH));
		isChangePrice = cursor.getShort(cursor.getColumnIndex(ISCHANGEPRICE));
		isConfirm = cursor.getShort(cursor.getColumnIndex(ISCONFIRM));
		isInclude = cursor.getShort(cursor.getColumnIndex(ISINCLUDE));
		isPrint = cursor.getShort(cursor.getColumnIndex(ISPRINT));
		isRatio = cursor.getShort(cursor.getColumnIndex(ISRATIO));
		isSelf = cursor.getShort(cursor.getColumnIndex(ISSELF));
		isTwoAccount = cursor.getShort(cursor.getColumnIndex(ISTWOACCOUNT));
		kindMenuId = cursor.getString(cursor.getColumnIndex(KINDMENUID));
		// Both prices load as primitive doubles, so a NULL member price cannot be told apart from
		// a stored 0.0 once loaded.
		memberPrice = cursor.getDouble(cursor.getColumnIndex(MEMBERPRICE));
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		price = cursor.getDouble(cursor.getColumnIndex(PRICE));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
		spell = cursor.getString(cursor.getColumnIndex(SPELL));
	}
}
