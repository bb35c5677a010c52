/*
 * Entity for one dish line in the WAITINGINSTANCE table, holding dish, unit, quantity, price, make
 * and spec details plus an order id, each with a getter and setter. updateFee derives fee from the
 * quantities, price and make surcharge and copies it into ratioFee. Persistence goes through Base:
 * processContentValues writes all twenty-five columns after the shared ones and doInit reads the
 * same twenty-five back after the shared ones, so the two lists and the constants must change
 * together.
 */
package com.elnolin.docking.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.embed.util.NumberUtils;

/**
 * 排队/预点的点菜明细
 */
public class WaitingInstance extends Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Table name that Base's store and delete reach through getTableName.
	 */
	public static final String TABLE_NAME = "WAITINGINSTANCE";

	/**
	 * Column names; processContentValues writes and doInit reads exactly these twenty-five, in the
	 * same order.
	 */
	public static final String ACCOUNTNUM = "ACCOUNTNUM";
	public static final String ACCOUNTUNIT = "ACCOUNTUNIT";
	public static final String CHILDID = "CHILDID";
	public static final String FEE = "FEE";
	public static final String ISRATIO = "ISRATIO";
	public static final String KIND = "KIND";
	public static final String KINDMENUID = "KINDMENUID";
	public static final String MAKEID = "MAKEID";
	public static final String MAKENAME = "MAKENAME";
	public static final String MAKEPRICE = "MAKEPRICE";
	public static final String MAKEPRICEMODE = "MAKEPRICEMODE";
	public static final String MEMO = "MEMO";
	public static final String MENUID = "MENUID";
	public static final String NAME = "NAME";
	public static final String NUM = "NUM";
	public static final String ORDERID = "ORDERID";
	public static final String PRICE = "PRICE";
	public static final String PRICEMODE = "PRICEMODE";
	public static final String RATIOFEE = "RATIOFEE";
	public static final String SPECDETAILID = "SPECDETAILID";
	public static final String SPECDETAILNAME = "SPECDETAILNAME";
	public static final String SPECDETAILPRICE = "SPECDETAILPRICE";
	public static final String SPECPRICEMODE = "SPECPRICEMODE";
	public static final String TASTE = "TASTE";
	public static final String UNIT = "UNIT";

	/**
	 * Multiplied by price for the base amount and by makePrice in the per-unit surcharge; the
	 * per-buy-account surcharge uses num instead.
	 */
	private Double accountNum;
	private String accountUnit;
	private String childId;
	/**
	 * Set only by updateFee or a caller; updateFee writes the rounded sum here and then the same
	 * value into ratioFee.
	 */
	private Double fee;
	private Short isRatio;
	private Short kind;
	private String kindMenuId;
	private String makeId;
	private String makeName;
	/**
	 * Added to the fee only when makeId is also set; how it is applied depends on makePriceMode.
	 */
	private Double makePrice;
	/**
	 * Compared against three MenuMake constants in updateFee; any other value, null included, adds
	 * no surcharge.
	 */
	private Short makePriceMode;
	private String memo;
	private String menuId;
	private String name;
	private Double num;
	private String orderId;
	private Double price;
	private Short priceMode;
	private Double ratioFee;
	private String specDetailId;
	private String specDetailName;
	private Double specDetailPrice;
	private Short specPriceMode;
	private String taste;
	private String unit;

	public Double getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(Double accountNum) {
		this.accountNum = accountNum;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public void setAccountUnit(String accountUnit) {
		this.accountUnit = accountUnit;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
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

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getNum() {
		return num;
	}

	public void setNum(Double num) {
		this.num = num;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Short getPriceMode() {
		return priceMode;
	}

	public void setPriceMode(Short priceMode) {
		this.priceMode = priceMode;
	}

	public Double getRatioFee() {
		return ratioFee;
	}

	public void setRatioFee(Double ratioFee) {
		this.ratioFee = ratioFee;
	}

	public String getSpecDetailId() {
		return specDetailId;
	}

	public void setSpecDetailId(String specDetailId) {
		this.specDetailId = specDetailId;
	}

	public String getSpecDetailName() {
		return specDetailName;
	}

	public void setSpecDetailName(String specDetailName) {
		this.specDetailName = specDetailName;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * 按数量、价格和做法加价重算{@link #fee}，折后费用与之相同。
	 */
	public void updateFee() {
		// Starts from zero, so a missing price or accountNum leaves only the make surcharge in the
		// sum.
		double total = 0d;
		if (price != null && accountNum != null) {
			total = accountNum * price;
		}
		// Both a make price and a make id are needed; since doInit loads a NULL MAKEPRICE as 0,
		// after a load from the table it is makeId that decides whether a surcharge is added.
		if (makePrice != null && makeId != null) {
			// Example: price 10 and accountNum 2 give 20; with makePrice 1.5, this branch adds num
			// × 1.5 (num 3 gives 24.5), the total branch adds 1.5 once (21.5), and the per-unit
			// branch adds 2 × 1.5 (23).
			if (MenuMake.MAKEPRICE_PERBUYACCOUNT.equals(makePriceMode)) {
				// Unlike the per-unit branch, this one multiplies by num rather than accountNum.
				total += num * makePrice;
			} else if (MenuMake.MAKEPRICE_TOTAL.equals(makePriceMode)) {
				total += makePrice;
			} else if (MenuMake.MAKEPRICE_PERUNIT.equals(makePriceMode)) {
				total += accountNum * makePrice;
			}
		}
		// Rounding happens once, on the whole sum, not on each term.
		setFee(NumberUtils.round(total));
		setRatioFee(getFee());
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, ACCOUNTNUM, accountNum);
		put(values, ACCOUNTUNIT, accountUnit);
		put(values, CHILDID, childId);
		put(values, FEE, fee);
		put(values, ISRATIO, isRatio);
		put(values, KIND, kind);
		put(values, KINDMENUID, kindMenuId);
		put(values, MAKEID, makeId);
		put(values, MAKENAME, makeName);
		put(values, MAKEPRICE, makePrice);
		put(values, MAKEPRICEMODE, makePriceMode);
		put(values, MEMO, memo);
		put(values, MENUID, menuId);
		put(values, NAME, name);
		put(values, NUM, num);
		put(values, ORDERID, orderId);
		put(values, PRICE, price);
		put(values, PRICEMODE, priceMode);
		put(values, RATIOFEE, ratioFee);
		put(values, SPECDETAILID, specDetailId);
		put(values, SPECDETAILNAME, specDetailName);
		put(values, SPECDETAILPRICE, specDetailPrice);
		put(values, SPECPRICEMODE, specPriceMode);
		put(values, TASTE, taste);
		put(values, UNIT, unit);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// The shared Base columns are read first, so the cursor must also carry ID, ISVALID,
		// CREATETIME, OPTIME and LASTVER.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		accountNum = cursor.getDouble(cursor.getColumnIndex(ACCOUNTNUM));
		accountUnit = cursor.getString(cursor.getColumnIndex(ACCOUNTUNIT));
		childId = cursor.getString(cursor.getColumnIndex(CHILDID));
		fee = cursor.getDouble(cursor.getColumnIndex(FEE));
		isRatio = cursor.getShort(cursor.getColumnIndex(ISRATIO));
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		kindMenuId = cursor.getString(cursor.getColumnIndex(KINDMENUID));
		makeId = cursor.getString(cursor.getColumnIndex(MAKEID));
		makeName = cursor.getString(cursor.getColumnIndex(MAKENAME));
		makePrice = cursor.getDouble(cursor.getColumnIndex(MAKEPRICE));
		// A NULL mode loads as 0, which reaches a surcharge branch in updateFee only if one of the
		// MenuMake constants is 0.
		makePriceMode = cursor.getShort(cursor.getColumnIndex(MAKEPRICEMODE));
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		num = cursor.getDouble(cursor.getColumnIndex(NUM));
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
		price = cursor.getDouble(cursor.getColumnIndex(PRICE));
		priceMode = cursor.getShort(cursor.getColumnIndex(PRICEMODE));
		ratioFee = cursor.getDouble(cursor.getColumnIndex(RATIOFEE));
		specDetailId = cursor.getString(cursor.getColumnIndex(SPECDETAILID));
		specDetailName = cursor.getString(cursor.getColumnIndex(SPECDETAILNAME));
		specDetailPrice = cursor.getDouble(cursor.getColumnIndex(SPECDETAILPRICE));
		specPriceMode = cursor.getShort(cursor.getColumnIndex(SPECPRICEMODE));
		taste = cursor.getString(cursor.getColumnIndex(TASTE));
		unit = cursor.getString(cursor.getColumnIndex(UNIT));
	}
}
