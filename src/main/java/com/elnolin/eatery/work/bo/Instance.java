/*
 * Models one ordered dish line and keeps its money fields consistent. Loaded rows come in through
 * doInit and are written back through processContentValues. In between, callers change quantities
 * or prices and then rerun the derivations. updatePrice builds price from originalPrice and the
 * spec surcharge. updateFee turns price, the billed quantity and the make surcharge into fee, then
 * into ratioFee. The suit helpers add a child's amount to a parent line before recomputing.
 * Throughout, a price within ZERO of nothing counts as zero, which is how a gifted line with a
 * real originalPrice but a price of 0 ends up with no fee.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.util.NumberUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 点菜明细(菜目)
 */
public class Instance extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "INSTANCE";

    public static final String ORDERID = "ORDERID";
    public static final String PARENTID = "PARENTID";
    public static final String MENUID = "MENUID";
    public static final String KINDMENUID = "KINDMENUID";
    public static final String BOOKMENUID = "BOOKMENUID";
    public static final String KINDBOOKMENUID = "KINDBOOKMENUID";
    public static final String CHILDID = "CHILDID";
    public static final String NAME = "NAME";
    public static final String KIND = "KIND";
    public static final String STATUS = "STATUS";
    public static final String NUM = "NUM";
    public static final String UNIT = "UNIT";
    public static final String ACCOUNTNUM = "ACCOUNTNUM";
    public static final String ACCOUNTUNIT = "ACCOUNTUNIT";
    public static final String PRICE = "PRICE";
    public static final String ORIGINALPRICE = "ORIGINALPRICE";
    public static final String MEMBERPRICE = "MEMBERPRICE";
    public static final String PRICEMODE = "PRICEMODE";
    public static final String SPECDETAILID = "SPECDETAILID";
    public static final String SPECDETAILNAME = "SPECDETAILNAME";
    public static final String SPECDETAILPRICE = "SPECDETAILPRICE";
    public static final String SPECPRICEMODE = "SPECPRICEMODE";
    public static final String MAKEID = "MAKEID";
    public static final String MAKENAME = "MAKENAME";
    public static final String MAKEPRICE = "MAKEPRICE";
    public static final String MAKEPRICEMODE = "MAKEPRICEMODE";
    public static final String TASTE = "TASTE";
    public static final String MEMO = "MEMO";
    public static final String FEE = "FEE";
    public static final String RATIO = "RATIO";
    public static final String RATIOFEE = "RATIOFEE";
    public static final String ISRATIO = "ISRATIO";
    public static final String ISWAIT = "ISWAIT";
    public static final String ISBACKAUTH = "ISBACKAUTH";
    public static final String ISBUYNUMBERCHANGED = "ISBUYNUMBERCHANGED";
    public static final String SERVICEFEE = "SERVICEFEE";
    public static final String SERVICEFEEMODE = "SERVICEFEEMODE";
    public static final String PRODPLANID = "PRODPLANID";
    public static final String WORKERID = "WORKERID";
    public static final String OPUSERID = "OPUSERID";

    /** 价格差在这个值以内看作 0 */
    private static final double ZERO = 0.005d;

    /** 待发送 */
    public static final Short STATUS_WAIT_SEND = 1;
    /** 正常发送，可退回 */
    public static final Short STATUS_NORMAL = 2;
    /** 退订，该餐品已取消 */
    public static final Short STATUS_CANCEL = 3;

    /** 普通餐品 */
    public static final Short KIND_NORMAL = 1;
    /** 点菜套餐 */
    public static final Short KIND_SUIT = 2;
    /** 自定义餐品 */
    public static final Short KIND_SELF = 3;
    /** 自选套餐 */
    public static final Short KIND_SELF_SUIT = 4;

    /** 服务费: 不收 */
    public static final Short SERVICEFEEMODE_NO = 0;
    /** 服务费: 每份固定金额 */
    public static final Short SERVICEFEEMODE_FIX = 1;
    /** 服务费: 按菜品金额的百分比 */
    public static final Short SERVICEFEEMODE_RATIO = 2;

    private String orderId;
    /**
     * A non-blank parentId marks a suit child line; isChild tests only this field.
     */
    private String parentId;
    private String menuId;
    private String kindMenuId;
    private String bookMenuId;
    private String kindBookMenuId;
    private String childId;
    private String name;
    private Short kind;
    private Short status;
    /**
     * num is the ordered quantity in unit, and accountNum is the billed quantity in accountUnit;
     * updateBaseFee copies num into accountNum when accountNum is null.
     */
    private Double num;
    private String unit;
    private Double accountNum;
    private String accountUnit;
    /**
     * price is the charged unit price that updatePrice derives from originalPrice; memberPrice is
     * the alternative used by updateMemberFee, which falls back to price when memberPrice is null.
     */
    private Double price;
    private Double originalPrice;
    private Double memberPrice;
    private Short priceMode;
    private String specDetailId;
    private String specDetailName;
    private Double specDetailPrice;
    private Short specPriceMode;
    private String makeId;
    private String makeName;
    private Double makePrice;
    /**
     * makePriceMode picks how makePrice enters the fee in updateBaseFee: per purchase quantity,
     * once per line, or per billed unit; any other code adds nothing.
     */
    private Short makePriceMode;
    private String taste;
    private String memo;
    /**
     * fee and ratioFee are outputs of updateFee and updateRatioFee; changing price or a quantity
     * does not refresh them until one of those methods runs.
     */
    private Double fee;
    /**
     * ratio is a percentage applied to fee, with 100 meaning no reduction; initDefault sets it to
     * 100.
     */
    private Double ratio;
    private Double ratioFee;
    private Short isRatio;
    private Short isWait;
    private Short isBackAuth;
    private Short isBuyNumberChanged;
    /**
     * serviceFee and serviceFeeMode have no setters, so they get values only from doInit or from a
     * copyNew clone.
     */
    private Double serviceFee;
    private Short serviceFeeMode;
    private String prodPlanId;
    private String workerId;
    private String opUserId;
    /** 待确认的份数, 由服务端统计, 不存库 */
    private Integer notConfirmCount = 0;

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

    public String getKindBookMenuId() {
        return kindBookMenuId;
    }

    public void setKindBookMenuId(String kindBookMenuId) {
        this.kindBookMenuId = kindBookMenuId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Double getNum() {
        return num;
    }

    public void setNum(Double num) {
        this.num = num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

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

    public Double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(Double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public Short getPriceMode() {
        return priceMode;
    }

    public void setPriceMode(Short priceMode) {
        this.priceMode = priceMode;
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

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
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

    public Short getIsRatio() {
        return isRatio;
    }

    public void setIsRatio(Short isRatio) {
        this.isRatio = isRatio;
    }

    public Short getIsWait() {
        return isWait;
    }

    public void setIsWait(Short isWait) {
        this.isWait = isWait;
    }

    public Short getIsBackAuth() {
        return isBackAuth;
    }

    public void setIsBackAuth(Short isBackAuth) {
        this.isBackAuth = isBackAuth;
    }

    public Short getIsBuyNumberChanged() {
        return isBuyNumberChanged;
    }

    public void setIsBuyNumberChanged(Short isBuyNumberChanged) {
        this.isBuyNumberChanged = isBuyNumberChanged;
    }

    public Double getServiceFee() {
        return serviceFee;
    }

    public Short getServiceFeeMode() {
        return serviceFeeMode;
    }

    public String getProdPlanId() {
        return prodPlanId;
    }

    public void setProdPlanId(String prodPlanId) {
        this.prodPlanId = prodPlanId;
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

    public Integer getNotConfirmCount() {
        return notConfirmCount;
    }

    public void setNotConfirmCount(Integer notConfirmCount) {
        this.notConfirmCount = notConfirmCount;
    }

    /** 是否两个单位(结账单位与点菜单位不同) */
    public boolean isTwoAccount() {
        // A blank accountUnit means the line has only one unit. For example, unit portion with
        // accountUnit kg gives true, an accountUnit equal to unit gives false, and a null unit
        // with accountUnit kg gives true.
        return !StringUtils.isBlank(accountUnit) && !accountUnit.equals(unit);
    }

    /** 是否是套餐 */
    public boolean isSuit() {
        // Both fixed and self-chosen suits count; a null kind gives false, because equals is
        // called on the constants.
        return KIND_SUIT.equals(kind) || KIND_SELF_SUIT.equals(kind);
    }

    /** 是否是套餐内的子菜 */
    public boolean isChild() {
        return StringUtils.isNotBlank(parentId);
    }

    /** 是否是退菜记录 */
    public boolean isBack() {
        // Because equals is called on the constant, a null status is never treated as a cancelled
        // line.
        return STATUS_CANCEL.equals(status);
    }

    /** 是否是赠菜: 赠送时价格被置为 0 */
    public boolean isGive() {
        // The test is on the absolute value, so any price strictly between -0.005 and 0.005
        // counts, for example 0.004 or -0.003; a null price is not a gift.
        return price != null && Math.abs(price) < ZERO;
    }

    /** 初始化默认值 */
    public void initDefault() {
        // This sets the flags, the ratio and the surcharges, but not price, num or originalPrice.
        // Because specDetailPrice and specPriceMode are now filled, updatePrice throws only until
        // price is set. A ratio of 100 with ratioFee 0 means no discount, with nothing computed
        // yet.
        setMakePrice(0.0d);
        setMakePriceMode(MenuMake.MAKEPRICE_TOTAL);
        setIsRatio(Base.FALSE);
        setIsWait(Base.FALSE);
        setIsValid(Base.TRUE);
        setRatio(100d);
        setSpecPriceMode(SpecDetail.PRICE_MODE_ADD);
        setSpecDetailPrice(0.00d);
        setRatioFee(0.0d);
        setIsBuyNumberChanged(Base.TRUE);
        setPriceMode(Menu.PRICE_MODE_FIX);
    }

    /**
     * 复制出一个字段相同的对象(包括 id); 调用方清空 id 后保存即为新增
     */
    public Instance copyNew() {
        // clone is a field-by-field copy; every field declared in this class holds a String or a
        // boxed number, so the copy and the source can be changed independently through these
        // fields. The checked exception is wrapped as an IllegalStateException, so callers need no
        // try block.
        try {
            return (Instance) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 根据{@link #price}修改{@link #fee}和{@link #ratioFee} */
    public void updateFee() {
        // The fee is rounded before the ratio fee is taken from it. A zero base fee clears both.
        double baseFee = updateBaseFee(price);
        // updateBaseFee returns 0d when neither the price part nor the make part added anything.
        // For example, price 12, num 2 and no make surcharge, with ratio 100, give fee 24 and
        // ratioFee 24.
        if (baseFee == 0d) {
            setFee(NumberUtils.round(0.0d));
            setRatioFee(0.0d);
        } else {
            setFee(NumberUtils.round(baseFee));
            updateRatioFee(getFee());
        }
    }

    /** 按会员价计算的费用; 不改变本对象的费用. 没有会员价的菜按原价计算 */
    public Double updateMemberFee() {
        // fee and ratioFee stay untouched, but updateBaseFee may still store 0 in originalPrice
        // and copy num into accountNum on this object. For example, memberPrice 10 with accountNum
        // 2 returns 20, while fee keeps the value computed from price.
        return NumberUtils.round(updateBaseFee(memberPrice == null ? price : memberPrice));
    }

    /** 按单价计算费用: 结账数量乘单价, 再加加料费 */
    private double updateBaseFee(Double price) {
        // The price parameter shadows the field, so updateMemberFee can price by memberPrice here.
        // The passed value must be non-null, because it is unboxed in the comparisons below.
        double fee = 0d;
        // Storing 0 lets the unboxed comparison below run, and the change stays on the object.
        if (originalPrice == null) {
            setOriginalPrice(0.0d);
        }
        // 点菜菜品的价格为0，且确认价格大于0.005的，认为是确认价格
        if ((originalPrice > ZERO) && (price < ZERO)) {
            // 不计算菜品价格
        } else {
            // A price within ZERO of 0, or a null num, adds no quantity part, yet the make
            // surcharge below still applies unless the gift case above matched. For example,
            // originalPrice 0, price 0 and a make total of 3 give 3.
            if ((Math.abs(price) > ZERO) && (num != null)) {
                if (accountNum == null) {
                    // The billed quantity defaults to the ordered one and is saved on the object,
                    // so later calls and the stored row both see it.
                    setAccountNum(num);
                }
                // For example, accountNum 1.5 at price 40 gives 60.
                fee = accountNum * price;
            }
            // Both makePrice and makeId must be set for any surcharge; initDefault sets makePrice
            // to 0 but leaves makeId null.
            if ((makePrice != null) && (makeId != null)) {
                if (MenuMake.MAKEPRICE_PERBUYACCOUNT.equals(makePriceMode)) {
                    // Per-buy mode multiplies by num; per-unit mode below multiplies by accountNum.
                    fee += num * makePrice;
                } else if (MenuMake.MAKEPRICE_TOTAL.equals(makePriceMode)) {
                    // Total mode adds makePrice once, whatever the quantity: makePrice 3 on a line
                    // with num 2 adds 3, whereas per-buy mode would add 6.
                    fee += makePrice;
                } else if (MenuMake.MAKEPRICE_PERUNIT.equals(makePriceMode)) {
                    // Per-unit mode falls back to num when accountNum is still null, which can
                    // happen when the price part above was skipped.
                    fee += (accountNum == null ? num : accountNum) * makePrice;
                }
            }
        }
        return fee;
    }

    /**
     * 更新折扣费用
     *
     * @param fee 按 {@link #ratio} 百分比计算折扣费；未设置折扣率时直接使用该费用
     */
    public void updateRatioFee(Double fee) {
        // ratio is a percentage: fee 31 at ratio 85 gives 26.35. A null fee with a set ratio changes
        // nothing.
        if (fee != null && ratio != null) {
            // With ratio 100, this gives back the rounded fee itself: 24 stays 24.
            setRatioFee(NumberUtils.round(fee * ratio / 100));
        } else if (ratio == null) {
            // With no ratio, the discount fee equals the passed fee as it is, unrounded, and it
            // may be null.
            setRatioFee(fee);
        }
    }

    /**
     * 修改{@link #price}的逻辑.公式如下：<br/>
     * setPrice(getOriginPrice()+getSpecDetailPrice())<br/>
     * 或者<br/>
     * setPrice(getOriginPrice()*(1+getSpecDetailPrice()/100))
     */
    public void updatePrice() {
        // price is needed only for the gift check below, but it must still be non-null. A row
        // loaded by doInit always has a specPriceMode, because getShort yields 0 for NULL, so for
        // such a row only price or specDetailPrice can trigger this exception.
        if (price == null || specDetailPrice == null || specPriceMode == null) {
            throw new BizException("尚未初始化价格,或规格加价!");
        }
        double newPrice = 0d;
        if (originalPrice == null) {
            setOriginalPrice(0.0d);
        }
        // A gifted line, whose original price is above ZERO but whose price is below it, keeps
        // newPrice at 0, so price is set to 0 again rather than restored from originalPrice.
        if ((originalPrice > ZERO) && (price < ZERO)) {
            // 不计算菜品价格
        } else if (SpecDetail.PRICE_MODE_ADD.equals(specPriceMode)) {
            // For example, originalPrice 20 with specDetailPrice 5 gives 25.
            newPrice = originalPrice + specDetailPrice;
        } else {
            // Every code other than PRICE_MODE_ADD, including a 0 read from a NULL column, is
            // taken as a percentage: originalPrice 20 with specDetailPrice 10 gives 22 after
            // rounding.
            newPrice = originalPrice * (1 + specDetailPrice / 100);
        }
        // Only price changes here; fee and ratioFee need a later updateFee.
        setPrice(NumberUtils.round(newPrice));
    }

    /**
     * 套餐加价: 只有合计计价({@link Menu#PRICE_MODE_TOTAL})的套餐才把子菜的金额计入套餐价格
     */
    public void addPrice(Double addPrice) {
        // A line in any other price mode ignores the amount entirely, so its prices and fee are
        // left as they are.
        if (Menu.PRICE_MODE_TOTAL.equals(priceMode)) {
            addPriceWithoutMode(addPrice);
        }
    }

    /**
     * 不看计价方式, 把金额加到套餐的原价和单价上, 再重算费用
     */
    public void addPriceWithoutMode(Double addPrice) {
        // addPrice itself must be non-null, since it is unboxed, while a null originalPrice or
        // price counts as 0. For example, a suit at 30 with a child adding 8 ends with
        // originalPrice 38 and price 38.
        setOriginalPrice(NumberUtils.round(NumberUtils.nullToZero(originalPrice) + addPrice));
        setPrice(NumberUtils.round(NumberUtils.nullToZero(price) + addPrice));
        // The fee is recomputed from the new price; with accountNum 2 and no make surcharge, the
        // example above gives a fee of 76.
        updateFee();
    }

    /** 同 {@link #addPrice(Double)}, 加到会员价上 */
    public void addMemberPrice(Double addPrice) {
        if (Menu.PRICE_MODE_TOTAL.equals(priceMode)) {
            addMemberPriceWithoutMode(addPrice);
        }
    }

    /** 不看计价方式, 把金额加到会员价上; 子菜的会员价可以为空, 按 0 计 */
    public void addMemberPriceWithoutMode(Double addPrice) {
        // Unlike addPriceWithoutMode, a null amount counts as 0 here and no fee is recomputed; for
        // example, memberPrice 12 plus 3 gives 15.
        setMemberPrice(NumberUtils.round(NumberUtils.nullToZero(memberPrice) + NumberUtils.nullToZero(addPrice)));
    }

    @Override
    protected void processContentValues(ContentValues values) {
        // Writes all 40 column constants; notConfirmCount has no column and is never written.
        put(values, ORDERID, orderId);
        put(values, PARENTID, parentId);
        put(values, MENUID, menuId);
        put(values, KINDMENUID, kindMenuId);
        put(values, BOOKMENUID, bookMenuId);
        put(values, KINDBOOKMENUID, kindBookMenuId);
        put(values, CHILDID, childId);
        put(values, NAME, name);
        put(values, KIND, kind);
        put(values, STATUS, status);
        put(values, NUM, num);
        put(values, UNIT, unit);
        put(values, ACCOUNTNUM, accountNum);
        put(values, ACCOUNTUNIT, accountUnit);
        put(values, PRICE, price);
        put(values, ORIGINALPRICE, originalPrice);
        put(values, MEMBERPRICE, memberPrice);
        put(values, PRICEMODE, priceMode);
        put(values, SPECDETAILID, specDetailId);
        put(values, SPECDETAILNAME, specDetailName);
        put(values, SPECDETAILPRICE, specDetailPrice);
        put(values, SPECPRICEMODE, specPriceMode);
        put(values, MAKEID, makeId);
        put(values, MAKENAME, makeName);
        put(values, MAKEPRICE, makePrice);
        put(values, MAKEPRICEMODE, makePriceMode);
        put(values, TASTE, taste);
        put(values, MEMO, memo);
        put(values, FEE, fee);
        put(values, RATIO, ratio);
        put(values, RATIOFEE, ratioFee);
        put(values, ISRATIO, isRatio);
        put(values, ISWAIT, isWait);
        put(values, ISBACKAUTH, isBackAuth);
        put(values, ISBUYNUMBERCHANGED, isBuyNumberChanged);
        put(values, SERVICEFEE, serviceFee);
        put(values, SERVICEFEEMODE, serviceFeeMode);
        put(values, PRODPLANID, prodPlanId);
        put(values, WORKERID, workerId);
        put(values, OPUSERID, opUserId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // Prices, quantities and fees keep a NULL as null, since the fee code tests them for null.
        // getShort returns 0 for a NULL column.
        orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
        parentId = cursor.getString(cursor.getColumnIndex(PARENTID));
        menuId = cursor.getString(cursor.getColumnIndex(MENUID));
        kindMenuId = cursor.getString(cursor.getColumnIndex(KINDMENUID));
        bookMenuId = cursor.getString(cursor.getColumnIndex(BOOKMENUID));
        kindBookMenuId = cursor.getString(cursor.getColumnIndex(KINDBOOKMENUID));
        childId = cursor.getString(cursor.getColumnIndex(CHILDID));
        name = cursor.getString(cursor.getColumnIndex(NAME));
        // kind and status read as 0 for NULL, a value that matches none of the KIND_* or STATUS_*
        // constants, so isSuit and isBack give false for such a row.
        kind = cursor.getShort(cursor.getColumnIndex(KIND));
        status = cursor.getShort(cursor.getColumnIndex(STATUS));
        num = getNullableDouble(cursor, NUM);
        unit = cursor.getString(cursor.getColumnIndex(UNIT));
        accountNum = getNullableDouble(cursor, ACCOUNTNUM);
        accountUnit = cursor.getString(cursor.getColumnIndex(ACCOUNTUNIT));
        price = getNullableDouble(cursor, PRICE);
        originalPrice = getNullableDouble(cursor, ORIGINALPRICE);
        memberPrice = getNullableDouble(cursor, MEMBERPRICE);
        priceMode = cursor.getShort(cursor.getColumnIndex(PRICEMODE));
        specDetailId = cursor.getString(cursor.getColumnIndex(SPECDETAILID));
        specDetailName = cursor.getString(cursor.getColumnIndex(SPECDETAILNAME));
        specDetailPrice = getNullableDouble(cursor, SPECDETAILPRICE);
        specPriceMode = cursor.getShort(cursor.getColumnIndex(SPECPRICEMODE));
        makeId = cursor.getString(cursor.getColumnIndex(MAKEID));
        makeName = cursor.getString(cursor.getColumnIndex(MAKENAME));
        makePrice = getNullableDouble(cursor, MAKEPRICE);
        makePriceMode = cursor.getShort(cursor.getColumnIndex(MAKEPRICEMODE));
        taste = cursor.getString(cursor.getColumnIndex(TASTE));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
        fee = getNullableDouble(cursor, FEE);
        ratio = getNullableDouble(cursor, RATIO);
        ratioFee = getNullableDouble(cursor, RATIOFEE);
        isRatio = cursor.getShort(cursor.getColumnIndex(ISRATIO));
        isWait = cursor.getShort(cursor.getColumnIndex(ISWAIT));
        isBackAuth = cursor.getShort(cursor.getColumnIndex(ISBACKAUTH));
        isBuyNumberChanged = cursor.getShort(cursor.getColumnIndex(ISBUYNUMBERCHANGED));
        serviceFee = getNullableDouble(cursor, SERVICEFEE);
        serviceFeeMode = cursor.getShort(cursor.getColumnIndex(SERVICEFEEMODE));
        prodPlanId = cursor.getString(cursor.getColumnIndex(PRODPLANID));
        workerId = cursor.getString(cursor.getColumnIndex(WORKERID));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
    }

    /**
     * getColumnIndex returns -1 for a column the query did not select, so every query that loads
     * an Instance must select each nullable numeric column read through this helper.
     */
    private static Double getNullableDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }
}
