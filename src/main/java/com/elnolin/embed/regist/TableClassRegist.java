/*
 * Keeps a two-way registry between upper-case table names and the Base subclasses that model their
 * rows. The constructor fills two HashMaps through init, and each regist call writes the same pair
 * into both maps, so a name found by getClass maps back to that name through getTableName. After
 * construction nothing in the class changes either map, so every later call is a read-only lookup.
 * getClass upper-cases its argument before the lookup, which makes the name side case-insensitive.
 * getTableName matches the exact Class object and returns null for anything not registered.
 */
package com.elnolin.embed.regist;

import com.elnolin.bo.Base;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.Customer;
import com.elnolin.card.bo.KindCard;
import com.elnolin.docking.bo.WaitingInstance;
import com.elnolin.docking.bo.WaitingMessage;
import com.elnolin.docking.bo.WaitingOrder;
import com.elnolin.docking.bo.WaitingPay;
import com.elnolin.eatery.menu.bo.Book;
import com.elnolin.eatery.menu.bo.BookMenu;
import com.elnolin.eatery.menu.bo.KindBookMenu;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Language;
import com.elnolin.eatery.menu.bo.Make;
import com.elnolin.eatery.menu.bo.MakeLanguage;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.menu.bo.MenuDetail;
import com.elnolin.eatery.menu.bo.MenuKindTaste;
import com.elnolin.eatery.menu.bo.MenuLanguage;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.menu.bo.MenuProducePlan;
import com.elnolin.eatery.menu.bo.MenuSpecDetail;
import com.elnolin.eatery.menu.bo.MenuTime;
import com.elnolin.eatery.menu.bo.MenuTimePrice;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.menu.bo.SuitMenuProp;
import com.elnolin.eatery.offline.bo.OfflineDataCache;
import com.elnolin.eatery.offline.bo.OfflineDataList;
import com.elnolin.eatery.offline.bo.OfflineDevice;
import com.elnolin.eatery.offline.bo.OfflineInstance;
import com.elnolin.eatery.offline.bo.OfflineOrder;
import com.elnolin.eatery.pay.bo.KindPay;
import com.elnolin.eatery.pay.bo.KindPayDetail;
import com.elnolin.eatery.pay.bo.KindPayDetailOption;
import com.elnolin.eatery.pay.bo.Pay;
import com.elnolin.eatery.pay.bo.PayDetail;
import com.elnolin.eatery.pay.bo.SpecialFee;
import com.elnolin.eatery.pay.bo.TailDeal;
import com.elnolin.eatery.produce.bo.Device;
import com.elnolin.eatery.produce.bo.DocumentDetail;
import com.elnolin.eatery.produce.bo.DocumentInfo2;
import com.elnolin.eatery.produce.bo.PrintBill2;
import com.elnolin.eatery.produce.bo.PrintTemplate;
import com.elnolin.eatery.produce.bo.Printer;
import com.elnolin.eatery.produce.bo.PrinterModel;
import com.elnolin.eatery.produce.bo.ProducePlan;
import com.elnolin.eatery.produce.bo.ProducePlanPrinter;
import com.elnolin.eatery.produce.bo.ProducePlanPrinterArea;
import com.elnolin.eatery.produce.bo.ProducePlanPrinterKind;
import com.elnolin.eatery.produce.bo.ReplacePrinter;
import com.elnolin.eatery.produce.bo.ShopTemplate;
import com.elnolin.eatery.reserve.bo.Reserve;
import com.elnolin.eatery.reserve.bo.ReserveInstance;
import com.elnolin.eatery.reserve.bo.ReserveOrder;
import com.elnolin.eatery.reserve.bo.ReserveSeat;
import com.elnolin.eatery.reserve.bo.ReserveTime;
import com.elnolin.eatery.security.bo.Action;
import com.elnolin.eatery.security.bo.Department;
import com.elnolin.eatery.security.bo.Employee;
import com.elnolin.eatery.security.bo.Entity;
import com.elnolin.eatery.security.bo.EntityModule;
import com.elnolin.eatery.security.bo.ExtraAction;
import com.elnolin.eatery.security.bo.Member;
import com.elnolin.eatery.security.bo.Role;
import com.elnolin.eatery.security.bo.RoleAction;
import com.elnolin.eatery.security.bo.Sender;
import com.elnolin.eatery.security.bo.Shop;
import com.elnolin.eatery.security.bo.ShopMember;
import com.elnolin.eatery.security.bo.SystemType;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.eatery.security.bo.UserExtraAction;
import com.elnolin.eatery.security.bo.UserRole;
import com.elnolin.eatery.sta.bo.StaInstanceGetBill;
import com.elnolin.eatery.style.bo.KindMenuStyle;
import com.elnolin.eatery.style.bo.KindMenuStyleOption;
import com.elnolin.eatery.style.bo.MenuCustom;
import com.elnolin.eatery.style.bo.MenuKindCustom;
import com.elnolin.eatery.system.bo.Attachment;
import com.elnolin.eatery.system.bo.Config;
import com.elnolin.eatery.system.bo.ConfigItem;
import com.elnolin.eatery.system.bo.Dic;
import com.elnolin.eatery.system.bo.DicItem;
import com.elnolin.eatery.system.bo.DicSysItem;
import com.elnolin.eatery.system.bo.DiscountDetail;
import com.elnolin.eatery.system.bo.DiscountPlan;
import com.elnolin.eatery.system.bo.KindCardDiscountPlan;
import com.elnolin.eatery.system.bo.LangDic;
import com.elnolin.eatery.system.bo.OpInfo;
import com.elnolin.eatery.system.bo.OpSubInfo;
import com.elnolin.eatery.system.bo.OpenTimePlan;
import com.elnolin.eatery.system.bo.ReserveSet;
import com.elnolin.eatery.system.bo.ShopDetail;
import com.elnolin.eatery.system.bo.ShopInit;
import com.elnolin.eatery.system.bo.Spec;
import com.elnolin.eatery.system.bo.SpecDetail;
import com.elnolin.eatery.system.bo.Taste;
import com.elnolin.eatery.system.bo.TimeArrange;
import com.elnolin.eatery.system.bo.UserDiscountPlan;
import com.elnolin.eatery.work.bo.Area;
import com.elnolin.eatery.work.bo.AreaBook;
import com.elnolin.eatery.work.bo.AreaFeePlan;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.eatery.work.bo.DataChange;
import com.elnolin.eatery.work.bo.DocumentError;
import com.elnolin.eatery.work.bo.DocumentInfo;
import com.elnolin.eatery.work.bo.DocumentInfoTimer;
import com.elnolin.eatery.work.bo.FeeDetail;
import com.elnolin.eatery.work.bo.FeePlan;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.InstanceBill;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.OrderCodeGenerator;
import com.elnolin.eatery.work.bo.OrderOperInfo;
import com.elnolin.eatery.work.bo.PreDocumentInfo;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.eatery.work.bo.PrintBillTimer;
import com.elnolin.eatery.work.bo.Seat;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.eatery.work.bo.UserArea;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.InstanceGetOp;
import com.elnolin.kitchen.bo.KitchenPalm;
import com.elnolin.kitchen.bo.MsgBill;
import com.elnolin.kitchen.bo.Pantry;
import com.elnolin.kitchen.bo.PantryPlan;
import com.elnolin.kitchen.bo.PantryPlanArea;
import com.elnolin.kitchen.bo.SeatPantryCard;
import com.elnolin.protocol.bo.WaitFileList;
import com.elnolin.protocol.bo.WaitFileListBack;
import com.elnolin.protocol.bo.WaitSendRecord;
import com.elnolin.protocol.bo.WaitSendRecord2;
import com.elnolin.raw.bo.MenuRaw;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/*
 * 表名称与其对应的对象注册类
 */
public class TableClassRegist implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Name-to-class index read by getClass. Every key is written in upper case by init, which is
	 * what lets getClass upper-case its argument and still find a match. A repeated name would
	 * replace the earlier class, because HashMap.put overwrites.
	 */
	private Map<String, Class<? extends Base>> tableClass = new HashMap<String, Class<? extends Base>>();
	/**
	 * Class-to-name index read by getTableName, the inverse of tableClass. It stays a true inverse
	 * only while no class and no name is registered twice. The list in init has neither, giving
	 * 136 distinct pairs.
	 */
	private Map<Class<? extends Base>, String> classTable = new HashMap<Class<? extends Base>, String>();

	/**
	 * Registration is eager: both maps are complete before the constructor returns, so no lookup
	 * on this instance can see a half-filled map.
	 */
	public TableClassRegist() {
		init();
	}

	/**
	 * Registers each table pair once. The order of the calls has no effect on lookups, because
	 * both maps are hash-based and no name or class repeats. A new table needs one more regist
	 * line here with its name in upper case, otherwise getClass can never reach it.
	 */
	private void init() {
		regist("ACTION", Action.class);
		regist("AREA", Area.class);
		regist("AREABOOK", AreaBook.class);
		regist("AREAFEEPLAN", AreaFeePlan.class);
		regist("ATTACHMENT", Attachment.class);
		regist("AUTOPRINTBILL", AutoPrintBill.class);
		regist("BOOK", Book.class);
		regist("BOOKMENU", BookMenu.class);
		regist("CARD", Card.class);
		regist("CONFIG", Config.class);
		regist("CONFIGITEM", ConfigItem.class);
		regist("CUSTOMER", Customer.class);
		regist("DATACHANGE", DataChange.class);
		regist("DEPARTMENT", Department.class);
		regist("DEVICE", Device.class);
		regist("DIC", Dic.class);
		regist("DICITEM", DicItem.class);
		regist("DICSYSITEM", DicSysItem.class);
		regist("DISCOUNTDETAIL", DiscountDetail.class);
		regist("DISCOUNTPLAN", DiscountPlan.class);
		regist("DOCUMENTDETAIL", DocumentDetail.class);
		regist("DOCUMENTERROR", DocumentError.class);
		regist("DOCUMENTINFO", DocumentInfo.class);
		// DocumentInfo2 and PrintBill2 come from the produce package and are distinct classes from
		// the work package's DocumentInfo and PrintBill, each with its own table name.
		regist("DOCUMENTINFO2", DocumentInfo2.class);
		regist("DOCUMENTINFOTIMER", DocumentInfoTimer.class);
		regist("EMPLOYEE", Employee.class);
		regist("ENTITY", Entity.class);
		regist("ENTITYMODULE", EntityModule.class);
		regist("EXTRAACTION", ExtraAction.class);
		regist("FEEDETAIL", FeeDetail.class);
		regist("FEEPLAN", FeePlan.class);
		regist("INSTANCE", Instance.class);
		regist("INSTANCEBILL", InstanceBill.class);
		regist("INSTANCEGETBILL", InstanceGetBill.class);
		regist("INSTANCEGETOP", InstanceGetOp.class);
		regist("KINDBOOKMENU", KindBookMenu.class);
		regist("KINDCARD", KindCard.class);
		regist("KINDCARDDISCOUNTPLAN", KindCardDiscountPlan.class);
		regist("KINDMENU", KindMenu.class);
		regist("KINDMENUSTYLE", KindMenuStyle.class);
		regist("KINDMENUSTYLEOPTION", KindMenuStyleOption.class);
		regist("KINDPAY", KindPay.class);
		regist("KINDPAYDETAIL", KindPayDetail.class);
		regist("KINDPAYDETAILOPTION", KindPayDetailOption.class);
		regist("KITCHENPALM", KitchenPalm.class);
		regist("LANGDIC", LangDic.class);
		regist("LANGUAGE", Language.class);
		regist("MAKE", Make.class);
		regist("MAKELANGUAGE", MakeLanguage.class);
		regist("MEMBER", Member.class);
		regist("MENU", Menu.class);
		regist("MENUBALANCE", MenuBalance.class);
		regist("MENUCUSTOM", MenuCustom.class);
		regist("MENUDETAIL", MenuDetail.class);
		regist("MENUKINDCUSTOM", MenuKindCustom.class);
		regist("MENUKINDTASTE", MenuKindTaste.class);
		regist("MENULANGUAGE", MenuLanguage.class);
		regist("MENUMAKE", MenuMake.class);
		regist("MENUPRODUCEPLAN", MenuProducePlan.class);
		regist("MENURAW", MenuRaw.class);
		regist("MENUSPECDETAIL", MenuSpecDetail.class);
		regist("MENUTIME", MenuTime.class);
		regist("MENUTIMEPRICE", MenuTimePrice.class);
		// Without an import, the simple name Module would resolve to java.lang.Module on Java 9
		// and later, so the security type is written with its full name.
		regist("MODULE", com.elnolin.eatery.security.bo.Module.class);
		regist("MSGBILL", MsgBill.class);
		regist("MSGNOTIFY", MsgNotify.class);
		regist("OFFLINEDATACACHE", OfflineDataCache.class);
		regist("OFFLINEDATALIST", OfflineDataList.class);
		regist("OFFLINEDEVICE", OfflineDevice.class);
		regist("OFFLINEINSTANCE", OfflineInstance.class);
		regist("OFFLINEORDER", OfflineOrder.class);
		regist("OPENTIMEPLAN", OpenTimePlan.class);
		regist("OPINFO", OpInfo.class);
		regist("OPSUBINFO", OpSubInfo.class);
		// The table name need not match the class name. Order is stored under ORDERINFO, so
		// getTableName(Order.class) yields ORDERINFO, while getClass("order") looks up ORDER and
		// finds nothing.
		regist("ORDERINFO", Order.class);
		regist("ORDEROPERINFO", OrderOperInfo.class);
		regist("ORDERCODEGENERATOR", OrderCodeGenerator.class);
		regist("PANTRY", Pantry.class);
		regist("PANTRYPLAN", PantryPlan.class);
		regist("PANTRYPLANAREA", PantryPlanArea.class);
		regist("PAY", Pay.class);
		regist("PAYDETAIL", PayDetail.class);
		regist("PREDOCUMENTINFO", PreDocumentInfo.class);
		regist("PRINTBILL", PrintBill.class);
		regist("PRINTBILL2", PrintBill2.class);
		regist("PRINTBILLTIMER", PrintBillTimer.class);
		regist("PRINTER", Printer.class);
		regist("PRINTERMODEL", PrinterModel.class);
		regist("PRINTTEMPLATE", PrintTemplate.class);
		regist("PRODUCEPLAN", ProducePlan.class);
		regist("PRODUCEPLANPRINTER", ProducePlanPrinter.class);
		regist("PRODUCEPLANPRINTERAREA", ProducePlanPrinterArea.class);
		regist("PRODUCEPLANPRINTERKIND", ProducePlanPrinterKind.class);
		regist("REPLACEPRINTER", ReplacePrinter.class);
		regist("RESERVE", Reserve.class);
		regist("RESERVESET", ReserveSet.class);
		regist("RESERVESEAT", ReserveSeat.class);
		regist("RESERVEINSTANCE", ReserveInstance.class);
		regist("RESERVEORDER", ReserveOrder.class);
		regist("RESERVETIME", ReserveTime.class);
		regist("ROLE", Role.class);
		regist("ROLEACTION", RoleAction.class);
		regist("SEAT", Seat.class);
		regist("SEATPANTRYCARD", SeatPantryCard.class);
		regist("SEATSTATUS", SeatStatus.class);
		regist("SHOP", Shop.class);
		regist("SHOPDETAIL", ShopDetail.class);
		regist("SHOPINIT", ShopInit.class);
		regist("SHOPMEMBER", ShopMember.class);
		regist("SHOPTEMPLATE", ShopTemplate.class);
		regist("SPEC", Spec.class);
		regist("SPECDETAIL", SpecDetail.class);
		regist("SPECIALFEE", SpecialFee.class);
		regist("STAINSTANCEGETBILL", StaInstanceGetBill.class);
		regist("SUITMENUCHANGE", SuitMenuChange.class);
		regist("SUITMENUDETAIL", SuitMenuDetail.class);
		regist("SUITMENUPROP", SuitMenuProp.class);
		regist("SYSTEMTYPE", SystemType.class);
		// Entries are roughly alphabetical but not strictly: SENDER follows SYSTEMTYPE, and the
		// WAITING entries follow WAITSENDRECORD2. Position carries no meaning for lookups.
		regist("SENDER", Sender.class);
		regist("TAILDEAL", TailDeal.class);
		regist("TASTE", Taste.class);
		regist("TIMEARRANGE", TimeArrange.class);
		regist("TOTALPAY", TotalPay.class);
		// Same pattern as ORDERINFO: User maps to USERINFO, and a lookup of USER returns null.
		regist("USERINFO", User.class);
		regist("USERAREA", UserArea.class);
		regist("USERDISCOUNTPLAN", UserDiscountPlan.class);
		regist("USEREXTRAACTION", UserExtraAction.class);
		regist("USERROLE", UserRole.class);
		regist("WAITFILELIST", WaitFileList.class);
		regist("WAITFILELISTBACK", WaitFileListBack.class);
		regist("WAITSENDRECORD", WaitSendRecord.class);
		regist("WAITSENDRECORD2", WaitSendRecord2.class);
		regist("WAITINGORDER", WaitingOrder.class);
		regist("WAITINGINSTANCE", WaitingInstance.class);
		regist("WAITINGMESSAGE", WaitingMessage.class);
		regist("WAITINGPAY", WaitingPay.class);
	}

	/**
	 * Writes one pair into both indexes. The two puts must stay together, or getClass and
	 * getTableName would disagree about the pair.
	 */
	private void regist(String tablename, Class<? extends Base> clazz) {
		tableClass.put(tablename, clazz);
		classTable.put(clazz, tablename);
	}

	/**
	 * Looks up by exact Class equality, so a subclass of a registered type yields null, as do null
	 * and any unregistered class. The raw Class parameter accepts any class without a compile-time
	 * check. Example: getTableName(Seat.class) returns SEAT.
	 */
	public String getTableName(Class clazz) {
		return classTable.get(clazz);
	}

	/**
	 * Name lookup is case-insensitive on the caller side: getClass("seatStatus") becomes
	 * SEATSTATUS and returns SeatStatus.class. An unknown name returns null. A null name throws
	 * NullPointerException from toUpperCase before the map is touched. This method takes a String,
	 * so it overloads the inherited no-argument Object.getClass rather than overriding it.
	 */
	public Class getClass(String tableName) {
		return tableClass.get(tableName.toUpperCase());
	}
}
