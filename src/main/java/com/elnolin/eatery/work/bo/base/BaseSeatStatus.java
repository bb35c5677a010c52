/*
 * Maps one seat-status row of the SEATSTATUS table to an object. Subclasses inherit four column
 * constants and four fields: status, order count, people count and print count.
 * processContentValues writes the fields into ContentValues under those column names, and doInit
 * reads them back from a Cursor row. The three counts start at 0, while status starts null until
 * it is set or loaded.
 */
package com.elnolin.eatery.work.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 席位状态模型
 */
public abstract class BaseSeatStatus extends Base {
  /**
   * getTableName returns this name, so it must match the table that holds the four columns below.
   */
  public static final  String TABLE_NAME = "SEATSTATUS";
  
  public static final String ORDERNUM = "ORDERNUM";
  
  public static final String STATUS = "STATUS";
  
  public static final String PEOPLECOUNT = "PEOPLECOUNT";
  
  public static final String PRINTCOUNT = "PRINTCOUNT";
  
  private static final long serialVersionUID = 1L;
  
  
  /**
   * @Description 状态
   */
  private Short status;
  
  /**
   * @Description 订单数
   */
  private Integer orderNum = 0;
  
    /**
   * @Description 人数
   */
  private Integer peopleCount = 0;
  
    /**
   * @Description 打印次数
   */
  private Integer printCount = 0;
  
  public  Short getStatus(){
	  return status;
  } 
 
  public Integer getOrderNum() {
    return orderNum;
  }
  
  public void setOrderNum(Integer orderNum) {
    this.orderNum = orderNum;
  }
 
  public void setStatus(Short status) {
    this.status = status;
  }
  
	public Integer getPeopleCount() {
		return peopleCount;
	}

	public void setPeopleCount(Integer peoplecount) {
		this.peopleCount = peoplecount;
	}

  public Integer getPrintCount() {
    return printCount;
  }
  
  public void setPrintCount(Integer printCount) {
    this.printCount = printCount;
  }
  
  @Override
  protected void processContentValues(ContentValues values) {
    // The keys here are the same constants doInit reads by, so renaming a column means changing
    // both places.
    put(values, STATUS, status);
    put(values, ORDERNUM, orderNum);
    put(values, PEOPLECOUNT, peopleCount);
    put(values, PRINTCOUNT, printCount);
  }
  
  @Override
  public String getTableName() {
    return TABLE_NAME;
  }
  
  @Override
  protected void doInit(Cursor row) {
    // The base class initialises from the row first, and only then are this class's own four
    // columns read.
    super.doInit(row);
    // Each value is found by column name, so the cursor must include all four columns; the three
    // Integer fields are always filled from primitive reads.
    this.status = row.getShort(row.getColumnIndex(STATUS));
    this.orderNum = row.getInt(row.getColumnIndex(ORDERNUM));
    this.peopleCount = row.getInt(row.getColumnIndex(PEOPLECOUNT));
    this.printCount = row.getInt(row.getColumnIndex(PRINTCOUNT));
  }
 
}
