/*
 * Represents a settled bill in TOTALPAY, with amounts, discount ratio and flags, card references,
 * two print counters, shift state and settlement status. initDefault prepares a new bill: it
 * zeroes the amounts and counters, sets ratio to 100 and the shift state to not handed over, and
 * stamps operateDate, while every other field keeps what it held. processContentValues writes all
 * 23 fields, and doInit reads the same 23 back, so the cursor must carry every one of these
 * columns. isHide changes only through initDefault or doInit, and cardEntityId only through
 * doInit.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

import java.util.Date;

/**
 * 结账单. 列与 BillDAOImpl 中整行读取 TOTALPAY 的 select 列表一致
 */
public class TotalPay extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "TOTALPAY";

    public static final String CURRDATE = "CURRDATE";
    public static final String SOURCEAMOUNT = "SOURCEAMOUNT";
    public static final String DISCOUNTAMOUNT = "DISCOUNTAMOUNT";
    public static final String RESULTAMOUNT = "RESULTAMOUNT";
    public static final String RECIEVEAMOUNT = "RECIEVEAMOUNT";
    public static final String DISCOUNTPLANID = "DISCOUNTPLANID";
    public static final String OPERATOR = "OPERATOR";
    public static final String OPERATEDATE = "OPERATEDATE";
    public static final String CARDID = "CARDID";
    public static final String CARD = "CARD";
    public static final String ISFULLRATIO = "ISFULLRATIO";
    public static final String RATIO = "RATIO";
    public static final String OVERSTATUS = "OVERSTATUS";
    public static final String ISHIDE = "ISHIDE";
    public static final String INVOICE = "INVOICE";
    public static final String PRINTNUM1 = "PRINTNUM1";
    public static final String PRINTNUM2 = "PRINTNUM2";
    public static final String STATUS = "STATUS";
    public static final String ISMINCONSUMERATIO = "ISMINCONSUMERATIO";
    public static final String ISSERVICEFEERATIO = "ISSERVICEFEERATIO";
    public static final String CARDENTITYID = "CARDENTITYID";
    public static final String OUTFEE = "OUTFEE";
    public static final String OPUSERID = "OPUSERID";

    /** 交班状态: 未交班 */
    public static final Short SHIFT_STATUS_COMMON = 1;
    /** 交班状态: 已交班 */
    public static final Short SHIFT_STATUS_SHIFTTED = 2;
    /** 状态: 已结账 (SQL 中的 status=2) */
    public static final Short STATUS_END = 2;

    /**
     * A NULL CURRDATE comes back as a Date at millisecond 0, not null, so a missing date cannot be
     * detected after reading.
     */
    private Date currDate;
    /**
     * sourceAmount, discountAmount, resultAmount and recieveAmount are plain Doubles, and this
     * class does no rounding or cent arithmetic on them. initDefault starts all four at 0.
     */
    private Double sourceAmount;
    private Double discountAmount;
    private Double resultAmount;
    private Double recieveAmount;
    private String discountPlanId;
    private String operator;
    /**
     * Kept as raw epoch milliseconds in a Long, unlike currDate. initDefault sets it to the device
     * clock at the moment of the call.
     */
    private Long operateDate;
    private String cardId;
    private String card;
    /**
     * This flag is held as a Short, and initDefault sets it to the inherited FALSE constant.
     * isHide works the same way.
     */
    private Short isFullRatio;
    /**
     * initDefault sets this to 100, but a row with a NULL RATIO reads back as 0, not 100.
     */
    private Double ratio;
    /**
     * Expected to hold SHIFT_STATUS_COMMON or SHIFT_STATUS_SHIFTTED. A NULL column reads as 0,
     * which is neither.
     */
    private Short overStatus;
    private Short isHide;
    /**
     * initDefault resets this to 0 along with the four amounts above.
     */
    private Double invoice;
    /**
     * printnum1 and printnum2 start at 0 in initDefault. Nothing in this class increments them, so
     * callers update them through the setters.
     */
    private Integer printnum1;
    private Integer printnum2;
    /**
     * STATUS_END marks a settled bill. initDefault leaves this field alone, so on a fresh object
     * it stays null until setStatus is called.
     */
    private Short status;
    private Short isMinConsumeRatio;
    private Short isServiceFeeRatio;
    /**
     * This field has no setter and gets its value only through doInit, so a new bill holds null
     * here and passes null to put.
     */
    private String cardEntityId;
    /**
     * Unlike the other money amounts, initDefault does not reset this field, so a new bill carries
     * null here until setOutFee is called.
     */
    private Double outFee;
    private String opUserId;

    public Date getCurrDate() {
        return currDate;
    }

    public void setCurrDate(Date currDate) {
        this.currDate = currDate;
    }

    public Double getSourceAmount() {
        return sourceAmount;
    }

    public void setSourceAmount(Double sourceAmount) {
        this.sourceAmount = sourceAmount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Double getResultAmount() {
        return resultAmount;
    }

    public void setResultAmount(Double resultAmount) {
        this.resultAmount = resultAmount;
    }

    public Double getRecieveAmount() {
        return recieveAmount;
    }

    public void setRecieveAmount(Double recieveAmount) {
        this.recieveAmount = recieveAmount;
    }

    public String getDiscountPlanId() {
        return discountPlanId;
    }

    public void setDiscountPlanId(String discountPlanId) {
        this.discountPlanId = discountPlanId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Long getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(Long operateDate) {
        this.operateDate = operateDate;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public Short getIsFullRatio() {
        return isFullRatio;
    }

    public void setIsFullRatio(Short isFullRatio) {
        this.isFullRatio = isFullRatio;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Short getOverStatus() {
        return overStatus;
    }

    public void setOverStatus(Short overStatus) {
        this.overStatus = overStatus;
    }

    public Short getIsHide() {
        return isHide;
    }

    public Double getInvoice() {
        return invoice;
    }

    public void setInvoice(Double invoice) {
        this.invoice = invoice;
    }

    public Integer getPrintnum1() {
        return printnum1;
    }

    public void setPrintnum1(Integer printnum1) {
        this.printnum1 = printnum1;
    }

    public Integer getPrintnum2() {
        return printnum2;
    }

    public void setPrintnum2(Integer printnum2) {
        this.printnum2 = printnum2;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getIsMinConsumeRatio() {
        return isMinConsumeRatio;
    }

    public void setIsMinConsumeRatio(Short isMinConsumeRatio) {
        this.isMinConsumeRatio = isMinConsumeRatio;
    }

    public Short getIsServiceFeeRatio() {
        return isServiceFeeRatio;
    }

    public void setIsServiceFeeRatio(Short isServiceFeeRatio) {
        this.isServiceFeeRatio = isServiceFeeRatio;
    }

    public String getCardEntityId() {
        return cardEntityId;
    }

    public Double getOutFee() {
        return outFee;
    }

    public void setOutFee(Double outFee) {
        this.outFee = outFee;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    /** 新结账单的默认值: 金额为 0, 不打折(100), 未交班, 未打印 */
    public void initDefault() {
        // Call initDefault before the setters for the fields it names, because it overwrites them.
        // For example, setSourceAmount(58.0) followed by initDefault() leaves sourceAmount at 0.
        sourceAmount = 0d;
        discountAmount = 0d;
        resultAmount = 0d;
        recieveAmount = 0d;
        invoice = 0d;
        ratio = 100d;
        isFullRatio = FALSE;
        isHide = FALSE;
        overStatus = SHIFT_STATUS_COMMON;
        printnum1 = 0;
        printnum2 = 0;
        operateDate = System.currentTimeMillis();
    }

    /**
     * The keys written here must stay the same 23 that doInit reads. Adding a column means adding
     * a field, a put here and a read in doInit.
     */
    @Override
    protected void processContentValues(ContentValues values) {
        put(values, CURRDATE, currDate);
        put(values, SOURCEAMOUNT, sourceAmount);
        put(values, DISCOUNTAMOUNT, discountAmount);
        put(values, RESULTAMOUNT, resultAmount);
        put(values, RECIEVEAMOUNT, recieveAmount);
        put(values, DISCOUNTPLANID, discountPlanId);
        put(values, OPERATOR, operator);
        // operateDate is passed as a Long and currDate as a Date, so each goes to the put overload
        // that matches its static type.
        put(values, OPERATEDATE, operateDate);
        put(values, CARDID, cardId);
        put(values, CARD, card);
        put(values, ISFULLRATIO, isFullRatio);
        put(values, RATIO, ratio);
        put(values, OVERSTATUS, overStatus);
        put(values, ISHIDE, isHide);
        put(values, INVOICE, invoice);
        put(values, PRINTNUM1, printnum1);
        put(values, PRINTNUM2, printnum2);
        put(values, STATUS, status);
        put(values, ISMINCONSUMERATIO, isMinConsumeRatio);
        put(values, ISSERVICEFEERATIO, isServiceFeeRatio);
        put(values, CARDENTITYID, cardEntityId);
        put(values, OUTFEE, outFee);
        put(values, OPUSERID, opUserId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // queryShiftTotalPays selects exactly these columns. getShort, getInt, getDouble and
        // getLong return 0 for a NULL column; CURRDATE is epoch milliseconds.
        currDate = new Date(cursor.getLong(cursor.getColumnIndex(CURRDATE)));
        sourceAmount = cursor.getDouble(cursor.getColumnIndex(SOURCEAMOUNT));
        discountAmount = cursor.getDouble(cursor.getColumnIndex(DISCOUNTAMOUNT));
        resultAmount = cursor.getDouble(cursor.getColumnIndex(RESULTAMOUNT));
        recieveAmount = cursor.getDouble(cursor.getColumnIndex(RECIEVEAMOUNT));
        discountPlanId = cursor.getString(cursor.getColumnIndex(DISCOUNTPLANID));
        operator = cursor.getString(cursor.getColumnIndex(OPERATOR));
        operateDate = cursor.getLong(cursor.getColumnIndex(OPERATEDATE));
        cardId = cursor.getString(cursor.getColumnIndex(CARDID));
        card = cursor.getString(cursor.getColumnIndex(CARD));
        isFullRatio = cursor.getShort(cursor.getColumnIndex(ISFULLRATIO));
        ratio = cursor.getDouble(cursor.getColumnIndex(RATIO));
        overStatus = cursor.getShort(cursor.getColumnIndex(OVERSTATUS));
        isHide = cursor.getShort(cursor.getColumnIndex(ISHIDE));
        invoice = cursor.getDouble(cursor.getColumnIndex(INVOICE));
        printnum1 = cursor.getInt(cursor.getColumnIndex(PRINTNUM1));
        printnum2 = cursor.getInt(cursor.getColumnIndex(PRINTNUM2));
        // A stored 2 here equals STATUS_END by value. Compare the boxed Shorts with equals rather
        // than ==.
        status = cursor.getShort(cursor.getColumnIndex(STATUS));
        isMinConsumeRatio = cursor.getShort(cursor.getColumnIndex(ISMINCONSUMERATIO));
        isServiceFeeRatio = cursor.getShort(cursor.getColumnIndex(ISSERVICEFEERATIO));
        cardEntityId = cursor.getString(cursor.getColumnIndex(CARDENTITYID));
        outFee = cursor.getDouble(cursor.getColumnIndex(OUTFEE));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
    }
}
