/*
 * Prunes old rows from the local SQLite database. clearHistory computes a cutoff two days before
 * now. It then runs each delete in SQL_HISTORY_DATES against that cutoff, removing instance,
 * orderinfo, orderoperinfo and totalpay rows whose CREATETIME is earlier.
 */
package com.elnolin.embed.service.dao.impl;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.service.dao.IClearDAO;

public class ClearDAOImpl implements IClearDAO {

	public ClearDAOImpl(Platform platform) {
		this.platform = platform;
	}

	@Override
	public void clearHistory() {
		SQLiteDatabase db = platform.getDatabase();
		// The cutoff is in epoch milliseconds. For example, at now = 1,000,000,000,000 it is
		// 999,827,200,000, and any row created before that is deleted.
		long opTimeSplit = System.currentTimeMillis() - KEEP_TIME;
		for(String sqlHistoryDate : SQL_HISTORY_DATES) {
			// The cutoff is bound as a string to each statement's single placeholder. The
			// statements run one by one, so if one throws, the loop stops and later tables keep
			// their rows.
			db.execSQL(sqlHistoryDate, new String[]{String.valueOf(opTimeSplit)});
		}
	}

	private Platform platform;

	/**
	 * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000. This fits in an int before it
	 * widens to long.
	 */
	private static final long KEEP_TIME = 2 * 24 * 60 * 60 * 1000;

	private static final String[] SQL_OPTIMES = {"DELETE FROM OfflineOrder WHERE OPTIME < ?",
			"DELETE FROM OpInfo WHERE OPTIME < ?",
			"DELETE FROM ORDERCODEGENERATOR WHERE OPTIME < ?",
			"DELETE FROM AUTOPRINTBILL WHERE OPTIME < ?"
	};

	private static final String[] SQL_DELAYTIMES = {"DELETE FROM RESERVEINSTANCE WHERE ORDERID = ANY(SELECT ID FROM RESERVEORDER WHERE RESERVEID = ANY(SELECT ID FROM RESERVE WHERE RESERVEDATE < OVERTIME - 259200000))",
			"DELETE FROM RESERVEORDER WHERE RESERVEID = ANY(SELECT ID FROM RESERVE WHERE RESERVEDATE < OVERTIME - 259200000)",
			"DELETE FROM RESERVE WHERE RESERVEDATE < OVERTIME - 259200000"};

	private static final String[] SQL_CURRDATES = {
			"delete from instance where EXISTS (select 1 from orderinfo B where currdate < ? AND B.ID = instance.orderid " +
					" and B.status<>1 " +
					"and exists(select 1 from totalpay C where C.ID = B.totalpayid  and ((C.status=2 and C.OVERSTATUS=2) or C.status=3))) " +
					"and NOT EXISTS (select 1 from waitsendrecord B where name='INSTANCE' AND B.sourceid = instance.ID ) " +
					"and NOT EXISTS (select 1 from waitsendrecord2 B WHERE name='INSTANCE' AND B.sourceid = instance.ID)"
			, "delete from orderinfo where currdate < ? and exists(select 1 from totalpay C where C.ID = orderinfo.totalpayid  " +
			"and ((C.status=2 and C.OVERSTATUS=2) or C.status=3)) and NOT EXISTS (select 1 from waitsendrecord B where name='ORDERINFO' AND B.sourceid = orderinfo.ID ) and NOT EXISTS (select 1 from waitsendrecord2 B WHERE name='ORDERINFO' AND B.sourceid = orderinfo.ID)"
			, "delete from totalpay" +
			" where currdate < ?  and ((status=2 and OVERSTATUS=2) or status=3) and NOT EXISTS (select 1 from waitsendrecord B where name='TOTALPAY' AND B.sourceid = totalpay.ID ) and NOT EXISTS (select 1 from waitsendrecord2 B WHERE name='TOTALPAY' AND B.sourceid = totalpay.ID)"};

	/**
	 * The deletes run in this order: instance, orderinfo, orderoperinfo, totalpay. Each takes
	 * exactly one cutoff parameter.
	 */
	private static final String[] SQL_HISTORY_DATES = {
			"delete from instance where CREATETIME < ?",
			"delete from orderinfo where CREATETIME < ?",
			"delete from orderoperinfo where CREATETIME < ?",
			"delete from totalpay where CREATETIME < ?",};
}
