/*
 * Keeps the same two-way registry of table names and classes as TableClassRegist, limited to a
 * smaller set of tables. Each of its 23 pairs appears with the same name and class in
 * TableClassRegist, so either registry resolves these tables alike. The constructor fills both
 * maps through regist. getClass upper-cases the name before the lookup, and getTableName returns
 * null for any class outside the set.
 */
package com.elnolin.embed.regist;

import com.elnolin.bo.Base;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.offline.bo.OfflineDevice;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.pay.bo.SpecialFee;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.reserve.bo.ReserveOrder;
import com.elnolin.eatery.security.bo.Member;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.system.bo.OpInfo;
import com.elnolin.eatery.system.bo.OpSubInfo;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderCodeGenerator;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
 * 需要上传的表与其对应的对象注册类
 */
public class UploadTableClassRegist implements Serializable {

	private static final long serialVersionUID = 1L;
	private Map<String, Class<? extends Base>> tableClass = new HashMap<String, Class<? extends Base>>();
	private Map<Class<? extends Base>, String> classTable = new HashMap<Class<? extends Base>, String>();

	public UploadTableClassRegist() {
		init();
	}

	/**
	 * Only tables listed here can be resolved by this registry. A table present in
	 * TableClassRegist but absent here, such as SEAT, makes getClass("SEAT") return null, and
	 * getTableName(Seat.class) return null as well.
	 */
	private void init() {
		regist("CARD", Card.class);
		regist("CUSTOMER", Customer.class);
		regist("INSTANCE", Instance.class);
		regist("INSTANCEBILL", InstanceBill.class);
		regist("INSTANCEGETBILL", InstanceGetBill.class);
		regist("MEMBER", Member.class);
		regist("MENUBALANCE", MenuBalance.class);
		regist("OFFLINEDEVICE", OfflineDevice.class);
		regist("OPINFO", OpInfo.class);
		regist("OPSUBINFO", OpSubInfo.class);
		regist("ORDERINFO", Order.class);
		regist("ORDERCODEGENERATOR", OrderCodeGenerator.class);
		regist("PAY", Pay.class);
		regist("PAYDETAIL", PayDetail.class);
		regist("SEATSTATUS", SeatStatus.class);
		regist("SPECIALFEE", SpecialFee.class);
		regist("TOTALPAY", TotalPay.class);
		regist("USERINFO", User.class);
		regist("RESERVE", Reserve.class);
		regist("RESERVEORDER", ReserveOrder.class);
		regist("RESERVEINSTANCE", ReserveInstance.class);
		regist("WAITINGORDER", WaitingOrder.class);
		regist("WAITINGINSTANCE", WaitingInstance.class);
	}

	/**
	 * Both puts together keep the two maps inverse to each other, as in TableClassRegist.
	 */
	private void regist(String tablename, Class<? extends Base> clazz) {
		tableClass.put(tablename, clazz);
		classTable.put(clazz, tablename);
	}

	public String getTableName(Class clazz) {
		return classTable.get(clazz);
	}

	/**
	 * Same case folding as TableClassRegist.getClass: getClass("pay") returns Pay.class, while a
	 * null name throws NullPointerException.
	 */
	public Class getClass(String tableName) {
		return tableClass.get(tableName.toUpperCase());
	}
}
