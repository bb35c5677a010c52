/*
 * Each test gets a fresh TestCashServer, seeds rows into its database and starts it, then sends an
 * order with send() and drives the numbered commands through call(), checking the server's state
 * with read commands: 1303 for an order's dishes, 1204 for kitchen bills, 1301/1302 for order and
 * total pay, 1501 for the bill. Every test seeds before calling start. The dishes() and
 * kitchenNum() helpers reduce the read results to maps and sums so that each assertion checks a
 * single number or field.
 */
package com.elnolin.embed.cash;

import static com.elnolin.embed.cash.TestCashServer.dish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnolin.bo.Base;
import com.elnolin.card.bo.Card;
import com.elnolin.card.bo.KindCard;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuBalance;
import com.elnolin.eatery.vo.CardDetail;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.SeatStatus;
import com.elnolin.eatery.work.bo.TotalPay;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.bin.PrintServiceClient;
import com.elnolin.embed.service.client.json.PrintRemoteCall;
import com.elnolin.embed.service.client.json.PrinterServiceClient;
import com.elnolin.embed.vo.ServiceBillVO;
import com.elnolin.kitchen.bo.InstanceGetBill;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The commands a tablet sends about an order it sent with 2101 change the server's own database,
 * one test per command group.
 */
@RunWith(RobolectricTestRunner.class)
public class CashServerCommandsTest {

	/** The kitchen printer of the seeded pantry, a listener in changedSentDishGetsAKitchenTicket. */
	private static final String KITCHEN_PRINTER = "127.0.0.95";

	/**
	 * JUnit builds a new test instance for every test method, so no test sees another's server or
	 * data.
	 */
	private final TestCashServer server = new TestCashServer();

	@After
	public void tearDown() {
		// Runs even when an assertion failed, so a failed test does not leave its server running.
		server.stop();
	}

	/**
	 * Values may be null, as many commands below take explicitly empty parameters.
	 */
	private static Param p(String key, Object value) {
		return new Param(key, value);
	}

	/** The order's sent and returned dishes (1303), by id. */
	private Map<String, Instance> dishes(String orderId) throws Exception {
		// Keyed by status and id, not id alone, because a partly returned dish comes back twice
		// with the same id: in partOfSentSuitChildIsReturned, child appears once cancelled and
		// once normal with 2 left. Two rows with the same status and id would keep only the last
		// one read.
		Map<String, Instance> map = new HashMap<String, Instance>();
		for (Instance instance : server.call(Instance[].class, "1303", p("orderId", orderId))) {
			map.put(instance.getStatus() + ":" + instance.getId(), instance);
		}
		return map;
	}

	/** What the kitchen still has to make of a dish (1204). */
	private double kitchenNum(String orderId, String instanceId) throws Exception {
		// An instance with no kitchen bill sums to 0, which is how a fully returned dish is
		// checked.
		double num = 0;
		for (InstanceGetBill bill : server.call(InstanceGetBill[].class, "1204", p("orderId", orderId))) {
			// Calling equals on the requested id tolerates bills whose instance id is null.
			num += instanceId.equals(bill.getInstanceId()) ? bill.getRealNum() : 0;
		}
		return num;
	}

	@Test
	public void instanceCommandsChangeSentDishesAndKitchenBills() throws Exception {
		server.start();
		// No seat; a is 3 at 10 and b is 2 at 10, both sent.
		String orderId = server.send(null, dish("a", "k", 3, 10, Base.TRUE), dish("b", "k", 2, 10, Base.TRUE)).getId();

		// 1103 changes a to 2, then 1104 sets it to 4 with a taste and wait flag; the later call
		// decides the final number checked below.
		server.call("1103", p("instanceId", "a"), p("buyNumber", 2D), p("accountNumber", 2D), p("operatorId", "u1"));
		server.call("1104", p("instanceId", "a"), p("number", 4D), p("accountNumber", 4D), p("makeId", ""),
				p("makeName", ""), p("specId", ""), p("taste", "少辣"), p("isLimit", false), p("isGiving", false),
				p("operatorId", "u1"), p("isWait", Base.TRUE));
		// Right after 1104 set the wait flag to TRUE, 1109 answers with a dish whose flag is
		// FALSE.
		assertEquals(Base.FALSE, server.call(Instance.class, "1109", p("instanceId", "a"), p("operatorId", "u1")).getIsWait());
		// The untyped call returns the raw body, so the JSON string keeps its quotes.
		assertEquals("\"TRUE\"", server.call("1105", p("instanceIds", new String[] { "a" }), p("operatorId", "u1")));
		// b is repriced to 8 before 1102 returns both of it, so the cancelled b below costs 2 × 8
		// = 16.
		server.call("1106", p("instanceId", "b"), p("newPrice", 8D), p("memo", "特价"), p("operatorId", "u1"));
		assertTrue(server.call(Boolean.class, "1102", p("instanceId", "b"), p("buyNumber", 2D), p("accountNumber", 2D),
				p("memo", "上错"), p("operatorId", "u1")));

		// a self-defined dish is added unsent, sent with 1101, then changed as a sent dish
		Instance self = server.call(Instance.class, "1107", p("orderId", orderId), p("name", "炒饭"), p("buyNum", 1D),
				p("buyUnit", "份"), p("accountNum", null), p("accountUnit", null), p("price", 12D), p("isRatio", Base.TRUE),
				p("kindMenuId", null), p("taste", null), p("memo", null), p("producePlanId", null), p("workerId", null),
				p("operatorId", "u1"));
		// 1107 left the self-defined dish unsent; 1101 sends it so that 1108 can then change it as
		// a sent dish.
		assertTrue(server.call(Boolean.class, "1101", p("instanceList", new Instance[] { self }), p("operatorId", "u1")));
		// The sent copy's lastVer is what 1108 is given below.
		Instance sent = dishes(orderId).get(Instance.STATUS_NORMAL + ":" + self.getId());
		server.call(Instance.class, "1108", p("instanceId", self.getId()), p("name", "蛋炒饭"), p("buyNum", 2D),
				p("buyUnit", "份"), p("accountNum", null), p("accountUnit", null), p("price", 12D), p("isRatio", Base.TRUE),
				p("kindMenuId", null), p("taste", null), p("memo", null), p("producePlanId", null),
				p("lastVer", sent.getLastVer()), p("workerId", null), p("operatorId", "u1"));

		Map<String, Instance> dishes = dishes(orderId);
		Instance a = dishes.get(Instance.STATUS_NORMAL + ":a");
		assertEquals(4D, a.getNum(), 0);
		assertEquals("少辣", a.getTaste());
		assertEquals(16D, dishes.get(Instance.STATUS_CANCEL + ":b").getFee(), 0);
		assertEquals("蛋炒饭", dishes.get(Instance.STATUS_NORMAL + ":" + self.getId()).getName());
		// Kitchen numbers follow the changes: a at 4 after 1104, b at 0 after its full return, the
		// self dish at 2 after 1108 raised buyNum to 2.
		assertEquals(4D, kitchenNum(orderId, "a"), 0);
		assertEquals(0D, kitchenNum(orderId, "b"), 0);
		assertEquals(2D, kitchenNum(orderId, self.getId()), 0);
	}

	@Test
	public void orderCommandsChangeOrdersAndSeats() throws Exception {
		// s3 has a status row but no seat row, and starts as unclear.
		server.seed("insert into AREA (ID, ISVALID, NAME) values (?, 1, ?)", "ar", "大厅")
				.seed("insert into SEAT (ID, ISVALID, AREAID, CODE, NAME) values (?, 1, ?, ?, ?)", "s1", "ar", "A1", "A1")
				.seed("insert into SEAT (ID, ISVALID, AREAID, CODE, NAME) values (?, 1, ?, ?, ?)", "s2", "ar", "A2", "A2")
				.seed("insert into SEAT (ID, ISVALID, AREAID, CODE, NAME) values (?, 1, ?, ?, ?)", "s4", "ar", "A4", "A4")
				.seed("insert into SEATSTATUS (ID, ISVALID, ORDERNUM, PEOPLECOUNT, PRINTCOUNT, STATUS) values (?, 1, 0, 0, 0, ?)",
						"s3", SeatStatus.STATUS_UNCLEAR).start();
		Order first = server.send("s1", dish("a", "k", 1, 10, Base.TRUE));
		Order second = server.send("s2", dish("b", "k", 1, 10, Base.TRUE));
		Order opened = new Order();
		opened.setSeatId("s4");
		// 1002 opens an order with no dishes on s4, which marks the seat opened.
		opened = server.call(Order.class, "1002", p("order", opened), p("bookType", 1), p("operatorId", "u1"));
		assertEquals(Short.valueOf(SeatStatus.STATUS_OPENED), server.call(SeatStatus.class, "1009", p("seatId", "s4")).getStatus());

		assertEquals(first.getId(), server.call(Order[].class, "1008", p("seatId", "s1"))[0].getId());
		// After 1004 on the first order, the kitchen message list (1202) holds the whole-order
		// hurry text.
		server.call("1004", p("orderId", first.getId()), p("operatorId", "u1"));
		assertTrue(server.call("1202", p("pantryPointId", null)).contains("整单催菜"));
		Order edited = server.call(Order.class, "1007", p("orderId", first.getId()), p("seatId", "s1"), p("peopleNum", 4),
				p("memo", "靠窗"), p("feePlanId", null), p("menuTimeId", null), p("isWait", Base.FALSE),
				p("isPrint", Base.TRUE), p("operatorId", "u1"));
		assertEquals(Integer.valueOf(4), edited.getPeopleCount());

		// The second order and the empty opened order are merged into the first.
		server.call("1010", p("sourceOrders", new String[] { second.getId(), opened.getId() }),
				p("targetOrderId", first.getId()), p("operatorId", "u1"));
		assertEquals(Order.STATUS_MERGE, server.call(Order.class, "1301", p("orderId", second.getId())).getStatus());
		// b now belongs to the first order.
		assertTrue(dishes(first.getId()).containsKey(Instance.STATUS_NORMAL + ":b"));
		// the order list (1001) is cached by the servlet until the change is broadcast
		assertEquals(1, server.call(Order[].class, "1001").length);
		Map<String, SeatStatus> seats = new HashMap<String, SeatStatus>();
		for (SeatStatus seat : server.call(SeatStatus[].class, "1307")) {
			seats.put(seat.getId(), seat);
		}
		// After the merge s1 counts 6 people, more than the 4 that 1007 set.
		assertEquals(Integer.valueOf(6), seats.get("s1").getPeopleCount());
		assertEquals(Integer.valueOf(0), seats.get("s2").getOrderNum());
		// s4, whose only order was merged away, is unopened again.
		assertEquals(Short.valueOf(SeatStatus.STATUS_UNOPEN), seats.get("s4").getStatus());
		assertEquals(Short.valueOf(SeatStatus.STATUS_UNOPEN),
				server.call(SeatStatus.class, "1009", p("seatId", "s3")).getStatus());

		// 1005 cancels the first order, and with it its dish a.
		server.call("1005", p("orderId", first.getId()), p("operatorId", "u1"), p("memo", "客人走了"));
		assertEquals(Order.STATUS_CANCEL, server.call(Order.class, "1301", p("orderId", first.getId())).getStatus());
		assertEquals(Instance.STATUS_CANCEL, dishes(first.getId()).get(Instance.STATUS_CANCEL + ":a").getStatus());
		// With the only open order cancelled, the order list is empty.
		assertEquals(0, server.call(Order[].class, "1001").length);
	}

	@Test
	public void billOfASentOrderPrints() throws Exception {
		server.seed("insert into SHOP (ID, ISVALID, NAME) values (?, 1, ?)", "sh", "好味小馆")
				.seed("insert into USERINFO (ID, ISVALID, NAME, USERNAME) values (?, 1, ?, ?)", "u1", "张三", "zs").start();
		// 2 × 38 + 6 × 2 = 88, the total the printed bill must show as 88.00.
		Order order = server.send(null, dish("红烧肉", "k", 2, 38, Base.TRUE), dish("米饭", "k", 6, 2, Base.FALSE));
		Platform tablet = new Platform();
		// The tablet's remote calls go to the loopback address the test server listens on.
		tablet.setServerIp("127.0.0.1");
		byte[] bill = new PrintServiceClient(new PrintRemoteCall(tablet, server.objectMapper))
				.printAccount(order.getTotalpayId(), 32, 0, "127.0.0.1", 9100, "u1");
		// The print bytes are decoded as GB2312 so the Chinese names can be found.
		String text = new String(bill, "GB2312");
		assertTrue(text, text.contains("好味小馆") && text.contains("红烧肉") && text.contains("米饭") && text.contains("88.00"));
	}

	@Test
	public void changedSentDishGetsAKitchenTicket() throws Exception {
		server.seed("insert into AREA (ID, ISVALID, NAME) values (?, 1, ?)", "ar", "大厅")
				.seed("insert into SEAT (ID, ISVALID, AREAID, CODE, NAME) values (?, 1, ?, ?, ?)", "s1", "ar", "A1", "A1")
				.seed("insert into PANTRY (ID, ISVALID, NAME, PRINTERIP, CHARCOUNT, ISAUTOPRINT, ISCUT, PRINTNUM) "
						+ "values (?, 1, ?, ?, 32, 1, 0, 1)", "p1", "热菜", KITCHEN_PRINTER)
				.seed("insert into PANTRYPLAN (ID, ISVALID, PRODUCEPLANID, PANTRYID, ISALLAREA) values (?, 1, ?, ?, 1)",
						"pp1", "hot", "p1");
		// The fake kitchen printer binds port 9100 on the pantry's printer address before the
		// server starts; the 15 second timeout makes accept fail instead of hanging when no ticket
		// comes.
		try (ServerSocket printer = new ServerSocket(9100, 5, InetAddress.getByName(KITCHEN_PRINTER))) {
			printer.setSoTimeout(15000);
			server.start();
			Instance dish = dish("宫保鸡丁", "k", 1, 28, Base.TRUE);
			// The produce plan hot links the dish through PANTRYPLAN pp1 to pantry p1, whose
			// printer is the listener above.
			dish.setProdPlanId("hot");
			server.send("s1", dish);
			assertTrue(ticket(printer).contains("宫保鸡丁"));

			// The dish was sent under the id 宫保鸡丁, and changing its number must print a second
			// ticket.
			server.call("1103", p("instanceId", "宫保鸡丁"), p("buyNumber", 3D), p("accountNumber", 3D), p("operatorId", "u1"));
			String ticket = ticket(printer);
			assertTrue(ticket, ticket.contains("宫保鸡丁"));
		}
	}

	private static String ticket(ServerSocket printer) throws Exception {
		// readAllBytes waits until the server closes the connection, so one accepted connection is
		// one whole ticket.
		try (Socket connection = printer.accept()) {
			return new String(connection.getInputStream().readAllBytes(), "GB2312");
		}
	}

	@Test
	public void partOfSentSuitChildIsReturned() throws Exception {
		server.start();
		Instance suit = dish("suit", "k", 1, 30, Base.TRUE);
		// A suit priced as a total, whose child of 3 is linked by parentId.
		suit.setKind(Instance.KIND_SUIT);
		suit.setPriceMode(Menu.PRICE_MODE_TOTAL);
		Instance child = dish("child", "k", 3, 10, Base.TRUE);
		child.setParentId("suit");
		String orderId = server.send(null, suit, child).getId();

		// Returning 1 of the 3 children leaves one cancelled row and 2 still normal, both on the
		// order and in the kitchen.
		assertEquals("\"TRUE\"", server.call("1703", p("instanceId", "child"), p("number", 1D), p("buyNumber", 1D),
				p("opUserId", "u1")));
		Instance[] instances = server.call(Instance[].class, "1303", p("orderId", orderId));
		assertEquals(1, Arrays.stream(instances).filter(instance -> Instance.STATUS_CANCEL.equals(instance.getStatus())).count());
		assertEquals(2D, dishes(orderId).get(Instance.STATUS_NORMAL + ":child").getNum(), 0);
		assertEquals(2D, kitchenNum(orderId, "child"), 0);
	}

	@Test
	public void aSuitsNewCountTakesItsChildsBuyNumberFromTheStock() throws Exception {
		// 4 of the child in stock, counted by the ordered number: sending one suit takes 2
		server.seed("insert into MENUBALANCE (ID, ISVALID, LASTVER, BALANCEMODE, BALANCENUM, CALMODE, MENUID) values (?, 1, 1, 1, 4, 1, ?)",
				"mb", "m_child").start();
		Instance suit = dish("suit", "k", 1, 30, Base.TRUE);
		suit.setKind(Instance.KIND_SUIT);
		Instance child = dish("child", "k", 2, 10, Base.TRUE);
		child.setParentId("suit");
		// The child is ordered 2 but accounted 1; the stock row counts the ordered number.
		child.setAccountNum(1D);
		server.send(null, suit, child);
		// After the first send, 1801 lists no balance.
		assertEquals(0, server.call(MenuBalance[].class, "1801").length);

		// Raising the suit to 2 makes the child's menu show in 1801.
		server.call("1104", p("instanceId", "suit"), p("number", 2D), p("accountNumber", 2D), p("makeId", ""),
				p("makeName", ""), p("specId", ""), p("taste", ""), p("isLimit", false), p("isGiving", false),
				p("operatorId", "u1"), p("isWait", Base.FALSE));
		assertEquals("m_child", server.call(MenuBalance[].class, "1801")[0].getMenuId());
	}

	@Test
	public void discountsChangeDishesAndBill() throws Exception {
		// k2 is a child of k1; plan p1 is 90 overall but 70 for k1, and card kind kc1 uses p1.
		server.seed("insert into KINDMENU (ID, ISVALID, NAME, PARENTID) values (?, 1, ?, ?)", "k1", "热菜", "0")
				.seed("insert into KINDMENU (ID, ISVALID, NAME, PARENTID) values (?, 1, ?, ?)", "k2", "小炒", "k1")
				.seed("insert into DISCOUNTPLAN (ID, ISVALID, NAME, RATIO, ISMEMBERPRICE, ISRATIODISCOUNT) values (?, 1, ?, ?, 0, 0)",
						"p1", "九折", 90)
				.seed("insert into DISCOUNTDETAIL (ID, ISVALID, DISCOUNTPLANID, KINDMENUID, RATIO) values (?, 1, ?, ?, ?)",
						"d1", "p1", "k1", 70)
				.seed("insert into KINDCARDDISCOUNTPLAN (ID, ISVALID, KINDCARDID, DISCOUNTPLANID) values (?, 1, ?, ?)",
						"kp1", "kc1", "p1").start();
		// a (100, kind k2) may be discounted and b (50, kind k1) may not, so the bill starts at
		// 150 with no discount.
		Order order = server.send(null, dish("a", "k2", 1, 100, Base.TRUE), dish("b", "k1", 1, 50, Base.FALSE));
		Param totalPayId = p("totalPayId", order.getTotalpayId());
		assertBill(totalPayId, 150, 0);

		// 80 on the whole bill without force touches only a: 80 + 50 = 130, discount 20.
		server.call("1502", totalPayId, p("ratio", 80D), p("isForce", false), p("agioReason", null), p("operatorId", "u1"));
		assertBill(totalPayId, 130, 20);
		assertEquals(Base.TRUE, server.call(TotalPay.class, "1302", totalPayId).getIsFullRatio());
		// Forcing 50 on b alone: 80 + 25 = 105, discount 45.
		server.call("1503", totalPayId, p("instanceIds", new String[] { "b" }), p("ratio", 50D), p("isForce", true),
				p("agioReason", null), p("operatorId", "u1"));
		assertBill(totalPayId, 105, 45);
		// a: its kind k2 takes the parent's 70; b may not be discounted
		server.call("1504", totalPayId, p("discountPlanId", "p1"), p("isForce", false), p("agioReason", null),
				p("operatorId", "u1"));
		assertBill(totalPayId, 120, 30);
		Card card = new Card();
		card.setId("c1");
		card.setCode("8001");
		KindCard kindCard = new KindCard();
		kindCard.setId("kc1");
		// 1506 clears the plan first, so the card alone brings p1 back through its kind.
		server.call("1506", totalPayId);
		server.call("1505", totalPayId, p("cardDetail", new CardDetail(card, null, null, kindCard)),
				p("cardEntityId", "e1"), p("operatorId", "u1"));
		assertBill(totalPayId, 120, 30);
		TotalPay totalPay = server.call(TotalPay.class, "1302", totalPayId);
		assertEquals("p1", totalPay.getDiscountPlanId());
		assertEquals("8001", totalPay.getCard());

		// Clearing again drops both the card and its plan and restores the full 150.
		server.call("1506", totalPayId);
		assertBill(totalPayId, 150, 0);
		assertNull(server.call(TotalPay.class, "1302", totalPayId).getCard());
	}

	private void assertBill(Param totalPayId, double finalAmount, double discountAmount) throws Exception {
		ServiceBillVO bill = server.call(ServiceBillVO.class, "1501", totalPayId);
		// Amounts are doubles, so they are compared within a thousandth.
		assertEquals(finalAmount, bill.getFinalAmount(), 0.001);
		assertEquals(discountAmount, bill.getDiscountAmount(), 0.001);
	}

	@Test
	public void printersAreReadAsTheClientReadsThem() throws Exception {
		server.seed("insert into PRINTER (ID, ISVALID) values (?, 1)", "pr1").start();
		// The client reads through the server's own remoteCall and objectMapper, the same path a
		// tablet's printer reads take.
		PrinterServiceClient client = new PrinterServiceClient(server.remoteCall, server.objectMapper);
		assertEquals("pr1", client.getAllPrinters().get(0).getId());
		assertEquals("pr1", client.getPrinterById("pr1").getId());
	}
}
