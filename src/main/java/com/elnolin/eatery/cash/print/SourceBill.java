/*
 * Holds a bill record with a sequence number, creation time, pantry id and file path, plus a
 * failure count and last failure time. serialize joins the four core fields with semicolons and
 * parse reads them back; the failure fields are never part of that text, so they restart at zero
 * after a round trip.
 */
package com.elnolin.eatery.cash.print;

public class SourceBill {

	private int no;
	private Long createTime;
	private String pantryId;
	private String filepath;
	private int failedNum;
	private long lastFailedTime;

	public SourceBill(){

	}

	public SourceBill(int no, Long createTime, String pantryId, String filepath) {
		super();
		this.no = no;
		this.createTime = createTime;
		this.pantryId = pantryId;
		this.filepath = filepath;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getPantryId() {
		return pantryId;
	}

	public void setPantryId(String pantryId) {
		this.pantryId = pantryId;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filename) {
		this.filepath = filename;
	}

	public int getFailedNum() {
		return failedNum;
	}

	public void setFailedNum(int failedNum) {
		this.failedNum = failedNum;
	}

	public long getLastFailedTime() {
		return lastFailedTime;
	}

	public void setLastFailedTime(long lastFailedTime) {
		this.lastFailedTime = lastFailedTime;
	}

	public String serialize(){
		StringBuilder sb = new StringBuilder();
		sb.append(no).append(";").append(createTime).append(";").append(pantryId).append(";").append(filepath);
		return sb.toString();
	}

	/**
	 * Returns null instead of throwing for null, empty, wrong field count or unparsable numbers.
	 * For example, "3;1000;p1;a.txt" gives no 3 and createTime 1000, while a semicolon inside the
	 * pantry id or path changes the field count and is rejected.
	 */
	public static SourceBill parse(String source){
		if(source == null || source.length() == 0){
			return null;
		}

		String[] args = source.split(";");
		if(args.length != 4){
			return null;
		}
		SourceBill sourceBill;
		try {
			sourceBill = new SourceBill(Integer.parseInt(args[0]), Long.parseLong(args[1]), args[2], args[3]);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
		return sourceBill;
	}

	/**
	 * Counts one more failure and stamps it with the current wall-clock time in milliseconds.
	 */
	public void increaseFailed(){
		this.failedNum++;
		this.lastFailedTime = System.currentTimeMillis();
	}
}
