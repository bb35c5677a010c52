/*
 * Maps one row of the ORDERINFO table, a bill, to a Java object and back. doInit loads every field
 * from a Cursor on a row, and processContentValues passes every field with its column constant to
 * Base's put. Both directions share the constants defined here. STATUS holds the bill state from
 * STATUS_COMMON to STATUS_END, and ORDERKIND tells normal, booked and takeout bills apart. Four
 * fields have no setter: inside this class they change only through doInit, yet they are still
 * written back.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

import java.util.Date;

/**
 * 账单(表 ORDERINFO)
 */
public class Order extends Base {

    /**
     * Fixed value, so serialized instances keep one class version id across builds.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The table is ORDERINFO, not the class name; getTableName returns this value.
     */
    public static final String TABLE_NAME = "ORDERINFO";

    /**
     * Each column name serves as both the ContentValues key and the cursor lookup, so it must
     * match the schema exactly.
     */
    public static final String SEATID = "SEATID";
    public static final String AREAID = "AREAID";
    public static final String CODE = "CODE";
    public static final String INNERCODE = "INNERCODE";
    public static final String GLOBALCODE = "GLOBALCODE";
    public static final String SIMPLECODE = "SIMPLECODE";
    /**
     * doInit reads this column back with getLong, so whatever put stores for currDate must read as
     * a number.
     */
    public static final String CURRDATE = "CURRDATE";
    public static final String STATUS = "STATUS";
    public static final String ORDERKIND = "ORDERKIND";
    public static final String PEOPLECOUNT = "PEOPLECOUNT";
    /**
     * OPENTIME, ENDTIME and SENDTIME go through getNullableLong, so a NULL stays null instead of
     * becoming 0.
     */
    public static final String OPENTIME = "OPENTIME";
    public static final String ENDTIME = "ENDTIME";
    public static final String TOTALPAYID = "TOTALPAYID";
    public static final String FEEPLANID = "FEEPLANID";
    public static final String MENUTIMEID = "MENUTIMEID";
    public static final String WORKERID = "WORKERID";
    public static final String OPUSERID = "OPUSERID";
    public static final String MEMO = "MEMO";
    public static final String ISWAIT = "ISWAIT";
    public static final String ISPRINT = "ISPRINT";
    public static final String ISHIDE = "ISHIDE";
    public static final String BOOKID = "BOOKID";
    public static final String RESERVEID = "RESERVEID";
    public static final String RESERVETIMEID = "RESERVETIMEID";
    public static final String WAITINGORDERID = "WAITINGORDERID";
    public static final String CUSTOMERREGISTERID = "CUSTOMERREGISTERID";
    public static final String NAME = "NAME";
    public static final String TEL = "TEL";
    public static final String MOBILE = "MOBILE";
    public static final String ADDRESS = "ADDRESS";
    public static final String SENDTIME = "SENDTIME";
    public static final String SENDSTATUS = "SENDSTATUS";
    public static final String SENDERID = "SENDERID";
    public static final String OUTFEE = "OUTFEE";

    /** 状态: 正常(未结账) */
    public static final Short STATUS_COMMON = 1;
    /** 状态: 已合并到其它账单 */
    public static final Short STATUS_MERGE = 2;
    /** 状态: 已撤消 */
    public static final Short STATUS_CANCEL = 3;
    /** 状态: 已结账 */
    public static final Short STATUS_END = 4;
    /**
     * 外卖单查询条件, 不是 STATUS 的取值: 本地单未确认(无内部单号) / 已确认未送出. 查询时与
     * SENDSTATUS_DELIEVE 比较同一个参数, 所以三者取不同的值.
     */
    public static final Short STATUS_UNCONFIRMED = 5;
    /**
     * Values 5 and 6 sit after STATUS_END (4), so they collide neither with a real STATUS value
     * nor with SENDSTATUS_DELIEVE (2).
     */
    public static final Short STATUS_CONFIRMED = 6;

    /** 账单类型: 普通 */
    public static final Short KIND_NORMAL = 1;
    /** 账单类型: 预订 */
    public static final Short KIND_BOOK = 2;
    /** 账单类型: 外卖 */
    public static final Short KIND_SALE = 3;

    /** 外卖送货状态: 未送出 */
    public static final Short SENDSTATUS_NO = 1;
    /** 外卖送货状态: 已送出 */
    public static final Short SENDSTATUS_DELIEVE = 2;

    /**
     * Each field is boxed, so it can be null before it is set. After doInit, only code,
     * peopleCount, openTime, endTime, sendTime and the String fields can still be null.
     */
    private String seatId;
    private String areaId;
    /**
     * code is numeric, while innerCode, globalCode and simpleCode are strings read with getString,
     * so any of them may be null.
     */
    private Integer code;
    private String innerCode;
    private String globalCode;
    private String simpleCode;
    /**
     * Never null after doInit, because doInit always builds a new Date, whatever CURRDATE holds.
     */
    private Date currDate;
    /**
     * Holds STATUS_COMMON to STATUS_END; 5 and 6 are query values only. Compare with equals, since
     * both sides are boxed Short.
     */
    private Short status;
    /**
     * One of KIND_NORMAL (1), KIND_BOOK (2) or KIND_SALE (3); a NULL column loads as 0, which
     * matches none of them.
     */
    private Short orderKind;
    private Integer peopleCount;
    /**
     * A row with no ENDTIME yields null rather than 0, so code can tell an unset time from a zero
     * one.
     */
    private Long openTime;
    private Long endTime;
    private String totalpayId;
    private String feePlanId;
    private String menuTimeId;
    private String workerId;
    private String opUserId;
    private String memo;
    /**
     * Short flags; after doInit, a NULL column gives 0, indistinguishable from a stored 0.
     */
    private Short isWait;
    private Short isPrint;
    private Short isHide;
    /**
     * bookId, reserveTimeId, waitingOrderId and tel have no setter. They are filled only by
     * doInit, and processContentValues still writes them, so a loaded value goes back out
     * unchanged on save.
     */
    private String bookId;
    private String reserveId;
    private String reserveTimeId;
    private String waitingOrderId;
    private String customerRegisterId;
    private String name;
    private String tel;
    private String mobile;
    private String address;
    /**
     * Nullable like openTime, unlike sendStatus, which falls back to 0.
     */
    private Long sendTime;
    /**
     * SENDSTATUS_NO (1) or SENDSTATUS_DELIEVE (2); a NULL column loads as 0, which matches
     * neither.
     */
    private Short sendStatus;
    private String senderId;
    /**
     * A NULL OUTFEE loads as 0.0, so after loading a missing fee and a zero fee look the same.
     */
    private Double outFee;

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public void setInnerCode(String innerCode) {
        this.innerCode = innerCode;
    }

    public String getGlobalCode() {
        return globalCode;
    }

    public void setGlobalCode(String globalCode) {
        this.globalCode = globalCode;
    }

    public String getSimpleCode() {
        return simpleCode;
    }

    public void setSimpleCode(String simpleCode) {
        this.simpleCode = simpleCode;
    }

    public Date getCurrDate() {
        return currDate;
    }

    public void setCurrDate(Date currDate) {
        this.currDate = currDate;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getOrderKind() {
        return orderKind;
    }

    public void setOrderKind(Short orderKind) {
        this.orderKind = orderKind;
    }

    public Integer getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(Integer peopleCount) {
        this.peopleCount = peopleCount;
    }

    public Long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Long openTime) {
        this.openTime = openTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getTotalpayId() {
        return totalpayId;
    }

    public void setTotalpayId(String totalpayId) {
        this.totalpayId = totalpayId;
    }

    public String getFeePlanId() {
        return feePlanId;
    }

    public void setFeePlanId(String feePlanId) {
        this.feePlanId = feePlanId;
    }

    public String getMenuTimeId() {
        return menuTimeId;
    }

    public void setMenuTimeId(String menuTimeId) {
        this.menuTimeId = menuTimeId;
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Short getIsWait() {
        return isWait;
    }

    public void setIsWait(Short isWait) {
        this.isWait = isWait;
    }

    public Short getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(Short isPrint) {
        this.isPrint = isPrint;
    }

    public Short getIsHide() {
        return isHide;
    }

    public void setIsHide(Short isHide) {
        this.isHide = isHide;
    }

    public String getBookId() {
        return bookId;
    }

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public String getReserveTimeId() {
        return reserveTimeId;
    }

    public String getWaitingOrderId() {
        return waitingOrderId;
    }

    public String getCustomerRegisterId() {
        return customerRegisterId;
    }

    public void setCustomerRegisterId(String customerRegisterId) {
        this.customerRegisterId = customerRegisterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public Short getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Short sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public Double getOutFee() {
        return outFee;
    }

    public void setOutFee(Double outFee) {
        this.outFee = outFee;
    }

    /**
     * Writes all 34 columns, including the four fields without setters. The order of the put calls
     * does not matter, because ContentValues is keyed by column name.
     */
    @Override
    protected void processContentValues(ContentValues values) {
        put(values, SEATID, seatId);
        put(values, AREAID, areaId);
        put(values, CODE, code);
        put(values, INNERCODE, innerCode);
        put(values, GLOBALCODE, globalCode);
        put(values, SIMPLECODE, simpleCode);
        put(values, CURRDATE, currDate);
        put(values, STATUS, status);
        put(values, ORDERKIND, orderKind);
        put(values, PEOPLECOUNT, peopleCount);
        put(values, OPENTIME, openTime);
        put(values, ENDTIME, endTime);
        put(values, TOTALPAYID, totalpayId);
        put(values, FEEPLANID, feePlanId);
        put(values, MENUTIMEID, menuTimeId);
        put(values, WORKERID, workerId);
        put(values, OPUSERID, opUserId);
        put(values, MEMO, memo);
        put(values, ISWAIT, isWait);
        put(values, ISPRINT, isPrint);
        put(values, ISHIDE, isHide);
        put(values, BOOKID, bookId);
        put(values, RESERVEID, reserveId);
        put(values, RESERVETIMEID, reserveTimeId);
        put(values, WAITINGORDERID, waitingOrderId);
        put(values, CUSTOMERREGISTERID, customerRegisterId);
        put(values, NAME, name);
        put(values, TEL, tel);
        put(values, MOBILE, mobile);
        put(values, ADDRESS, address);
        put(values, SENDTIME, sendTime);
        put(values, SENDSTATUS, sendStatus);
        put(values, SENDERID, senderId);
        put(values, OUTFEE, outFee);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // Lets Base read the columns it maps before the ORDERINFO columns are read.
        super.doInit(cursor);
        // CODE, PEOPLECOUNT and the three times keep a NULL as null: callers test them for null.
        // getShort and getDouble return 0 for a NULL column.
        seatId = cursor.getString(cursor.getColumnIndex(SEATID));
        areaId = cursor.getString(cursor.getColumnIndex(AREAID));
        code = getNullableInteger(cursor, CODE);
        innerCode = cursor.getString(cursor.getColumnIndex(INNERCODE));
        globalCode = cursor.getString(cursor.getColumnIndex(GLOBALCODE));
        simpleCode = cursor.getString(cursor.getColumnIndex(SIMPLECODE));
        // Wrapping getLong in new Date means currDate is set even for a NULL column, unlike the
        // three times below.
        currDate = new Date(cursor.getLong(cursor.getColumnIndex(CURRDATE)));
        // A NULL STATUS loads as 0, which matches none of the STATUS_ constants, so such a bill
        // fits no status check.
        status = cursor.getShort(cursor.getColumnIndex(STATUS));
        orderKind = cursor.getShort(cursor.getColumnIndex(ORDERKIND));
        peopleCount = getNullableInteger(cursor, PEOPLECOUNT);
        openTime = getNullableLong(cursor, OPENTIME);
        endTime = getNullableLong(cursor, ENDTIME);
        totalpayId = cursor.getString(cursor.getColumnIndex(TOTALPAYID));
        feePlanId = cursor.getString(cursor.getColumnIndex(FEEPLANID));
        menuTimeId = cursor.getString(cursor.getColumnIndex(MENUTIMEID));
        workerId = cursor.getString(cursor.getColumnIndex(WORKERID));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
        isWait = cursor.getShort(cursor.getColumnIndex(ISWAIT));
        isPrint = cursor.getShort(cursor.getColumnIndex(ISPRINT));
        isHide = cursor.getShort(cursor.getColumnIndex(ISHIDE));
        bookId = cursor.getString(cursor.getColumnIndex(BOOKID));
        reserveId = cursor.getString(cursor.getColumnIndex(RESERVEID));
        reserveTimeId = cursor.getString(cursor.getColumnIndex(RESERVETIMEID));
        waitingOrderId = cursor.getString(cursor.getColumnIndex(WAITINGORDERID));
        customerRegisterId = cursor.getString(cursor.getColumnIndex(CUSTOMERREGISTERID));
        name = cursor.getString(cursor.getColumnIndex(NAME));
        tel = cursor.getString(cursor.getColumnIndex(TEL));
        mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
        address = cursor.getString(cursor.getColumnIndex(ADDRESS));
        // Uses the nullable reader, so a takeout not yet sent can keep sendTime null.
        sendTime = getNullableLong(cursor, SENDTIME);
        sendStatus = cursor.getShort(cursor.getColumnIndex(SENDSTATUS));
        senderId = cursor.getString(cursor.getColumnIndex(SENDERID));
        outFee = cursor.getDouble(cursor.getColumnIndex(OUTFEE));
    }

    /**
     * Checks isNull before getInt, because getInt alone would turn NULL into 0. For example,
     * PEOPLECOUNT NULL gives null, while a stored 0 gives 0. getColumnIndex returns -1 for a name
     * not in the cursor, so the column must be present in the query.
     */
    private static Integer getNullableInteger(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /**
     * Same isNull check for long columns: a stored 42 comes back as 42L, and a NULL comes back as
     * null rather than 0L.
     */
    private static Long getNullableLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
