/*
 * Abstract base for RESERVEINSTANCE rows. Each row holds string ids linking it to a reserve, an
 * order, a parent, a menu, a kind-menu and a book-menu record. It also holds Short kind, status
 * and wait codes, quantities with their units, prices with their price modes, a fee and a
 * ratio-based fee, make and spec choices with their own prices, taste and memo text, and a
 * production-plan id. processContentValues writes all 31 fields under their column constants, and
 * doInit reads the same 31 back in the same order after super.doInit.
 */
package com.elnolin.eatery.reserve.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * Declared abstract, so the mapping is used through subclasses, which inherit all 31 getter and
 * setter pairs unchanged.
 */
public abstract class BaseReserveInstance extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "RESERVEINSTANCE";

	/**
	 * There are 31 column constants, and each is used exactly once as a write key and once as a
	 * read lookup.
	 */
	public static final String RESERVEID = "RESERVEID";
	public static final String ORDERID = "ORDERID";
	public static final String PARENTID = "PARENTID";
	public static final String MENUID = "MENUID";
	public static final String KINDMENUID = "KINDMENUID";
	public static final String BOOKMENUID = "BOOKMENUID";
	public static final String KIND = "KIND";
	public static final String STATUS = "STATUS";
	public static final String ISWAIT = "ISWAIT";
	public static final String NUM = "NUM";
	public static final String ACCOUNTNUM = "ACCOUNTNUM";
	public static final String UNIT = "UNIT";
	public static final String ACCOUNTUNIT = "ACCOUNTUNIT";
	public static final String PRICE = "PRICE";
	public static final String ORIGINALPRICE = "ORIGINALPRICE";
	public static final String PRICEMODE = "PRICEMODE";
	public static final String FEE = "FEE";
	public static final String ISRATIO = "ISRATIO";
	public static final String RATIO = "RATIO";
	public static final String RATIOFEE = "RATIOFEE";
	public static final String MAKEID = "MAKEID";
	public static final String MAKENAME = "MAKENAME";
	public static final String MAKEPRICE = "MAKEPRICE";
	public static final String MAKEPRICEMODE = "MAKEPRICEMODE";
	public static final String SPECDETAILID = "SPECDETAILID";
	public static final String SPECDETAILPRICE = "SPECDETAILPRICE";
	public static final String SPECPRICEMODE = "SPECPRICEMODE";
	public static final String TASTE = "TASTE";
	public static final String MEMO = "MEMO";
	public static final String ISBUYNUMBERCHANGED = "ISBUYNUMBERCHANGED";
	public static final String PRODPLANID = "PRODPLANID";

	private String reserveId;
	private String orderId;
	/**
	 * parentId is a plain string; nothing here checks it against any other row.
	 */
	private String parentId;
	private String menuId;
	private String kindMenuId;
	private String bookMenuId;
	/**
	 * kind, status and isWait are Short codes whose meanings are not fixed in this class. Each is
	 * boxed from getShort on load, so none is null after a read.
	 */
	private Short kind;
	private Short status;
	private Short isWait;
	/**
	 * num pairs with unit and accountNum pairs with accountUnit. No conversion between the two
	 * pairs happens here, so each pair is stored exactly as set.
	 */
	private Double num;
	private Double accountNum;
	private String unit;
	private String accountUnit;
	/**
	 * price, originalPrice, fee and ratioFee are separate Double columns. This class never derives
	 * fee from price and num, or ratioFee from ratio, so each holds exactly what was last set or
	 * loaded.
	 */
	private Double price;
	private Double originalPrice;
	/**
	 * priceMode, makePriceMode and specPriceMode are Short codes with no constants in this class.
	 * Each travels alongside the price it qualifies but is stored in its own column.
	 */
	private Short priceMode;
	private Double fee;
	/**
	 * isRatio is a Short flag beside the Double ratio. Both columns are always written and read,
	 * so whether the ratio applies is left to the code that uses them.
	 */
	private Short isRatio;
	private Double ratio;
	private Double ratioFee;
	/**
	 * makeName is stored on the row next to makeId and read back from its own column, so it is a
	 * copy rather than a name looked up from makeId.
	 */
	private String makeId;
	private String makeName;
	private Double makePrice;
	private Short makePriceMode;
	/**
	 * specDetailPrice is likewise stored with specDetailId as its own column, not derived from the
	 * id on load.
	 */
	private String specDetailId;
	private Double specDetailPrice;
	private Short specPriceMode;
	private String taste;
	private String memo;
	private Short isBuyNumberChanged;
	private String prodPlanId;

	public String getReserveId() {
		return reserveId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public String getBookMenuId() {
		return bookMenuId;
	}

	public void setBookMenuId(String bookMenuId) {
		this.bookMenuId = bookMenuId;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Short getIsWait() {
		return isWait;
	}

	public void setIsWait(Short isWait) {
		this.isWait = isWait;
	}

	public Double getNum() {
		return num;
	}

	/**
	 * The value is stored as given, with no range or null check, so a null or negative quantity is
	 * accepted.
	 */
	public void setNum(Double num) {
		this.num = num;
	}

	public Double getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(Double accountNum) {
		this.accountNum = accountNum;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public void setAccountUnit(String accountUnit) {
		this.accountUnit = accountUnit;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public Short getPriceMode() {
		return priceMode;
	}

	public void setPriceMode(Short priceMode) {
		this.priceMode = priceMode;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Short getIsRatio() {
		return isRatio;
	}

	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public Double getRatioFee() {
		return ratioFee;
	}

	public void setRatioFee(Double ratioFee) {
		this.ratioFee = ratioFee;
	}

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public Double getMakePrice() {
		return makePrice;
	}

	public void setMakePrice(Double makePrice) {
		this.makePrice = makePrice;
	}

	public Short getMakePriceMode() {
		return makePriceMode;
	}

	public void setMakePriceMode(Short makePriceMode) {
		this.makePriceMode = makePriceMode;
	}

	public String getSpecDetailId() {
		return specDetailId;
	}

	public void setSpecDetailId(String specDetailId) {
		this.specDetailId = specDetailId;
	}

	public Double getSpecDetailPrice() {
		return specDetailPrice;
	}

	public void setSpecDetailPrice(Double specDetailPrice) {
		this.specDetailPrice = specDetailPrice;
	}

	public Short getSpecPriceMode() {
		return specPriceMode;
	}

	public void setSpecPriceMode(Short specPriceMode) {
		this.specPriceMode = specPriceMode;
	}

	public String getTaste() {
		return taste;
	}

	public void setTaste(String taste) {
		this.taste = taste;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Short getIsBuyNumberChanged() {
		return isBuyNumberChanged;
	}

	public void setIsBuyNumberChanged(Short isBuyNumberChanged) {
		this.isBuyNumberChanged = isBuyNumberChanged;
	}

	public String getProdPlanId() {
		return prodPlanId;
	}

	public void setProdPlanId(String prodPlanId) {
		this.prodPlanId = prodPlanId;
	}

	/**
	 * A subclass that adds columns must override this and doInit and call super in both; otherwise
	 * these 31 columns are no longer written or read.
	 */
	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, RESERVEID, reserveId);
		put(values, ORDERID, orderId);
		put(values, PARENTID, parentId);
		put(values, MENUID, menuId);
		put(values, KINDMENUID, kindMenuId);
		put(values, BOOKMENUID, bookMenuId);
		put(values, KIND, kind);
		put(values, STATUS, status);
		put(values, ISWAIT, isWait);
		put(values, NUM, num);
		put(values, ACCOUNTNUM, accountNum);
		put(values, UNIT, unit);
		put(values, ACCOUNTUNIT, accountUnit);
		put(values, PRICE, price);
		put(values, ORIGINALPRICE, originalPrice);
		put(values, PRICEMODE, priceMode);
		put(values, FEE, fee);
		put(values, ISRATIO, isRatio);
		put(values, RATIO, ratio);
		put(values, RATIOFEE, ratioFee);
		put(values, MAKEID, makeId);
		put(values, MAKENAME, makeName);
		put(values, MAKEPRICE, makePrice);
		put(values, MAKEPRICEMODE, makePriceMode);
		put(values, SPECDETAILID, specDetailId);
		put(values, SPECDETAILPRICE, specDetailPrice);
		put(values, SPECPRICEMODE, specPriceMode);
		put(values, TASTE, taste);
		put(values, MEMO, memo);
		put(values, ISBUYNUMBERCHANGED, isBuyNumberChanged);
		put(values, PRODPLANID, prodPlanId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first. The cursor must be positioned on a row and select all 31
		// columns below, because getColumnIndex returns -1 for any it lacks.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		reserveId = cursor.getString(cursor.getColumnIndex(RESERVEID));
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
		parentId = cursor.getString(cursor.getColumnIndex(PARENTID));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		kindMenuId = cursor.getString(cursor.getColumnIndex(KINDMENUID));
		bookMenuId = cursor.getString(cursor.getColumnIndex(BOOKMENUID));
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
		isWait = cursor.getShort(cursor.getColumnIndex(ISWAIT));
		num = cursor.getDouble(cursor.getColumnIndex(NUM));
		accountNum = cursor.getDouble(cursor.getColumnIndex(ACCOUNTNUM));
		unit = cursor.getString(cursor.getColumnIndex(UNIT));
		accountUnit = cursor.getString(cursor.getColumnIndex(ACCOUNTUNIT));
		price = cursor.getDouble(cursor.getColumnIndex(PRICE));
		originalPrice = cursor.getDouble(cursor.getColumnIndex(ORIGINALPRICE));
		priceMode = cursor.getShort(cursor.getColumnIndex(PRICEMODE));
		fee = cursor.getDouble(cursor.getColumnIndex(FEE));
		isRatio = cursor.getShort(cursor.getColumnIndex(ISRATIO));
		ratio = cursor.getDouble(cursor.getColumnIndex(RATIO));
		ratioFee = cursor.getDouble(cursor.getColumnIndex(RATIOFEE));
		makeId = cursor.getString(cursor.getColumnIndex(MAKEID));
		makeName = cursor.getString(cursor.getColumnIndex(MAKENAME));
		makePrice = cursor.getDouble(cursor.getColumnIndex(MAKEPRICE));
		makePriceMode = cursor.getShort(cursor.getColumnIndex(MAKEPRICEMODE));
		specDetailId = cursor.getString(cursor.getColumnIndex(SPECDETAILID));
		specDetailPrice = cursor.getDouble(cursor.getColumnIndex(SPECDETAILPRICE));
		specPriceMode = cursor.getShort(cursor.getColumnIndex(SPECPRICEMODE));
		// taste and memo are read with getString, so a NULL value here stays null, while the
		// numeric columns around them load as 0.
		taste = cursor.getString(cursor.getColumnIndex(TASTE));
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
		isBuyNumberChanged = cursor.getShort(cursor.getColumnIndex(ISBUYNUMBERCHANGED));
		prodPlanId = cursor.getString(cursor.getColumnIndex(PRODPLANID));
	}
}
