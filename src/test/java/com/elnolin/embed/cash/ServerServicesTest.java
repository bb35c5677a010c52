/*
 * Calls cash-server services that it takes from the running server's bean factory instead of
 * sending tablet commands. Each test queues seed inserts on TestCashServer and then calls start().
 * That copies the bundled database, applies the seeds, creates the service and reads its Platform
 * by reflection. The services then work on that database and talk to the CloudStandIn rule, whose
 * written files record() reads back. query() uses the platform's own database handle, so it sees
 * the services' writes without reopening the file.
 */
package com.elnolin.embed.cash;

import static com.elnolin.embed.cash.TestCashServer.dish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.eatery.BeanFactory;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.work.bo.MsgNotify;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.exception.BizException;
import com.elnolin.embed.remote.CloudStandIn;
import com.elnolin.embed.service.ICardService;
import com.elnolin.embed.service.IMsgNotifyService;
import com.elnolin.embed.service.IReserveInstanceService;
import com.elnolin.embed.service.ISendOrder2ZmService;
import com.elnolin.embed.service.ITakeoutOrderService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cash server's services that no tablet command reaches, called on a running server: the card
 * host, the takeout stop and the order cloud are the cloud stand-in (stubs/cloud/cloud.py).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerServicesTest {

	/**
	 * As a ClassRule it is set up once before the first test and torn down after the last, shared
	 * by every test in the class.
	 */
	@ClassRule
	public static CloudStandIn cloud = new CloudStandIn();

	private final TestCashServer server = new TestCashServer();

	/**
	 * Only start() sets this, and query() dereferences it, so query() throws NullPointerException
	 * before start().
	 */
	private Platform platform;

	private BeanFactory beans;

	/** The server of the sample shop's entity (no cloud sync: the seeds are its data). */
	private void start() throws Exception {
		// Seeds must be queued before this call, because server.start() runs them on the copied
		// database before the service opens it.
		server.start();
		platform = server.platform();
		// The services act for entity E0001; the takeout stop key checked below begins with this
		// id.
		platform.setEntityId("E0001");
		beans = platform.getBeanFactory();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aCardIsFoundAndPaidAtTheCardHost() throws Exception {
		start();
		ICardService cards = beans.getBean(ICardService.class);
		// The card is looked up by code 8001 with the card host's entity and password. Seeded card
		// CD1 has balance 200, which the pays below start from.
		CardDetail card = cards.findCard("CE01", "cardsys-8888", "8001", "");
		assertEquals("金卡", card.getKindCard().getName());
		assertEquals("8001", query("select CODE from CARD where ID='CD1' and BALANCE=200"));

		assertTrue(cards.pay("CE01", "cardsys-8888", "E0001", "CD1", "123456", "30", "pay1", "U01", "店长"));
		// 200 minus the 30 paid leaves 170; a delta of 0 demands an exact match.
		assertEquals(170d, cards.getCard("CE01", "cardsys-8888", "CD1").getCard().getBalance(), 0);
		// refusals come back as the card host's messages, and change nothing
		assertRefused("您卡内的余额不足,操作失败!", () -> cards.pay("CE01", "cardsys-8888", "E0001", "CD1", "123456", "171",
				"pay2", "U01", "店长"));
		assertRefused("您输入的卡密码不正确!", () -> cards.pay("CE01", "cardsys-8888", "E0001", "CD1", "000000", "1", "pay3",
				"U01", "店长"));
		// A wrong host password is refused on a plain read too, not only on a pay.
		assertRefused("会员系统验证密码不正确!", () -> cards.getCard("CE01", "other", "CD1"));
		cards.cancelPay("CE01", "cardsys-8888", "E0001", "CD1", "pay1", "U01", "店长");
		// Cancelling pay1 by its pay id gives 170 + 30 = 200; the refused pays changed nothing, so
		// there is nothing else to undo.
		assertEquals(200d, cards.getCard("CE01", "cardsys-8888", "CD1").getCard().getBalance(), 0);
	}

	@Test
	public void aTakeoutOverItsTimeSlotsCapStopsTheSlotAtTheCloud() throws Exception {
		// Slot rt1 spans minutes 0 to 1440, the whole day, with NUM 1. Seeded sale order o0, sent
		// now, already takes it, so the new takeout goes over the cap.
		server.seed("insert into RESERVETIME (ID, ISVALID, BEGINTIME, ENDTIME, KIND, NUM) values ('rt1', 1, 0, 1440, 2, 1)")
				.seed("insert into ORDERINFO (ID, ISVALID, ORDERKIND, RESERVETIMEID, STATUS, SENDTIME) values ('o0', 1, ?, 'rt1', ?, ?)",
						Order.KIND_SALE, Order.STATUS_COMMON, System.currentTimeMillis());
		start();
		Order order = new Order();
		order.setName("李四");
		order.setMobile("13900000002");
		order.setSendTime(System.currentTimeMillis());

		String id = beans.getBean(ITakeoutOrderService.class).createTakeout(order, "U01").getId();

		assertEquals(String.valueOf(Order.KIND_SALE), query("select ORDERKIND from ORDERINFO where ID='" + id + "'"));
		String stops = record("takeout/stops.json");
		// The stop entry is keyed entity|today's yyyy-MM-dd|slot id with value "1", for example
		// E0001|<today>|rt1.
		assertTrue(stops, stops.contains("\"E0001|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|rt1\": \"1\""));
	}

	@Test
	public void aTakeoutSlotCountsOnlyTheOrdersOfItsDay() throws Exception {
		// This is the same slot shape, but the seeded order was sent 86400000 ms (24 hours)
		// earlier. It falls on yesterday and must not count toward today's cap of 1.
		server.seed("insert into RESERVETIME (ID, ISVALID, BEGINTIME, ENDTIME, KIND, NUM) values ('rt2', 1, 0, 1440, 2, 1)")
				.seed("insert into ORDERINFO (ID, ISVALID, ORDERKIND, RESERVETIMEID, STATUS, SENDTIME) values ('o9', 1, ?, 'rt2', ?, ?)",
						Order.KIND_SALE, Order.STATUS_COMMON, System.currentTimeMillis() - 86400000L);
		start();
		Order order = new Order();
		order.setSendTime(System.currentTimeMillis());

		beans.getBean(ITakeoutOrderService.class).createTakeout(order, "U01");

		// This passes if no stops file was written at all, or if the file has no key ending in
		// |rt2; either way the slot stayed open.
		assertFalse(cloud.file("takeout/stops.json").exists() && record("takeout/stops.json").contains("|rt2\""));
	}

	@Test
	public void anOrderOpenedOnASeatTakesItsAreasTimePlanBeforeTheGeneralOne() throws Exception {
		// Two plans can fit seat s1. af1 is under area id '0' with no time limit. af2 is for area
		// ar, limited to minutes 0 to 1440. The order on s1, in area ar, must take af2's fpTime.
		server.seed("insert into AREA (ID, ISVALID, NAME) values ('ar', 1, '大厅')")
				.seed("insert into SEAT (ID, ISVALID, AREAID, CODE, NAME) values ('s1', 1, 'ar', 'A1', 'A1')")
				.seed("insert into FEEPLAN (ID, ISVALID, NAME) values ('fpAll', 1, '全天')")
				.seed("insert into FEEPLAN (ID, ISVALID, NAME) values ('fpTime', 1, '时段')")
				.seed("insert into AREAFEEPLAN (ID, ISVALID, AREAID, FEEPLANID, ISTIME, ISDATE) values ('af1', 1, '0', 'fpAll', 0, 0)")
				.seed("insert into AREAFEEPLAN (ID, ISVALID, AREAID, FEEPLANID, ISTIME, ISDATE, STARTTIME, ENDTIME)"
						+ " values ('af2', 1, 'ar', 'fpTime', 1, 0, 0, 1440)");
		start();

		assertEquals("fpTime", server.send("s1", dish("a", "k", 1, 10, Base.TRUE)).getFeePlanId());
	}

	@Test
	public void anOrderSentToTheOrderCloudGetsItsGlobalCode() throws Exception {
		start();
		// A null seat id sends the order without a seat.
		Order order = server.send(null, dish("红烧肉", "k1", 1, 38, Base.TRUE));
		ISendOrder2ZmService orderCloud = beans.getBean(ISendOrder2ZmService.class);

		String code = orderCloud.recreateGlobalCode(order.getId());

		// SIMPLECODE must be the last six characters of GLOBALCODE; for a code ending in 123456 it
		// is 123456. Both are read in one row, joined by |.
		assertEquals(code + "|" + code.substring(code.length() - 6),
				query("select GLOBALCODE || '|' || SIMPLECODE from ORDERINFO where ID='" + order.getId() + "'"));
		// The cloud rule stores the order it received under zm4/<code>.json.
		assertTrue(record("zm4/" + code + ".json").contains("红烧肉"));
		// the order cloud took the scan-code message
		assertEquals("2", query("select STATUS from WAITINGMESSAGE where ORDERID='" + order.getId() + "'"));
		// sent again, the order keeps its code
		assertTrue(orderCloud.sendOrderInfo2ZmWithTotalPayId(order.getTotalpayId(), true, null));
		assertEquals(code, query("select GLOBALCODE from ORDERINFO where ID='" + order.getId() + "'"));
	}

	@Test
	public void aMessageNoticeIsStoredAndListedUntilProcessed() throws Exception {
		start();
		IMsgNotifyService notices = beans.getBean(IMsgNotifyService.class);
		MsgNotify notice = notices.createMsgNotifys(MsgNotify.OPTYPE_SERVER_RING, MsgNotify.ORDER_FROM_CARD,
				MsgNotify.KIND_SERVICE_CALL, "", null, "T01", "", "1号桌呼叫服务员", "U01");

		assertEquals("1号桌呼叫服务员", notices.getMsgNotifys(null, 1, 10).get(0).getMemo());
		notices.processMsgNotify(notice);
		assertEquals(0, notices.getMsgNotifysCount(MsgNotify.STATUS_NOT_PROCESS));
		// today's processed notices are still listed
		assertEquals(1, notices.getMsgNotifysCount(MsgNotify.STATUS_PROCESSED));
		assertEquals(1, notices.getMsgNotifysCount(null));
	}

	@Test
	public void anUrgedReserveDishGoesToTheKitchenAtOnce() throws Exception {
		// Order o1, its reserved dish ri1 and ri1's kitchen bill ib1 all start with ISWAIT 1.
		server.seed("insert into ORDERINFO (ID, ISVALID, STATUS) values ('o1', 1, ?)", Order.STATUS_COMMON)
				.seed("insert into RESERVEINSTANCE (ID, ISVALID, ORDERID, STATUS, ISWAIT) values ('ri1', 1, 'o1', 2, 1)")
				.seed("insert into INSTANCEGETBILL (ID, ISVALID, ORDERID, INSTANCEID, ISWAIT) values ('ib1', 1, 'o1', 'ri1', 1)");
		start();

		beans.getBean(IReserveInstanceService.class).urgeInstances(new String[] { "ri1" }, "U01");

		// The unjoined query reads the first row of the cross product and expects ISWAIT 0 on both
		// the dish and its bill.
		assertEquals("0|0", query("select r.ISWAIT || '|' || b.ISWAIT from RESERVEINSTANCE r, INSTANCEGETBILL b"));
	}

	/**
	 * Passes only if the call throws BizException with exactly this message. No exception at all
	 * fails the test, and any other exception type propagates.
	 */
	private void assertRefused(String message, Runnable call) {
		try {
			call.run();
			fail("not refused: " + message);
		} catch (BizException e) {
			assertEquals(message, e.getMessage());
		}
	}

	/**
	 * Returns the first column of the first row, or null when there is no row.
	 */
	private String query(String sql) {
		try (Cursor c = platform.getDatabase().rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/**
	 * Reads a file the cloud rule wrote, as UTF-8. A missing file throws, which is why the
	 * takeout-slot test checks exists() first.
	 */
	private static String record(String name) throws Exception {
		return new String(Files.readAllBytes(cloud.file(name).toPath()), StandardCharsets.UTF_8);
	}
}
