package com.elnolin.eatery.deskbook.menu;

import static com.elnolin.embed.cash.TestCashServer.dish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.TestCashServer;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.util.ShareUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sending the order and working on sent dishes: the tablet's remote calls reach a cash server
 * started in the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class SendOrderTest {

	private final MainScreen s = new MainScreen();
	private final TestCashServer server = new TestCashServer()
			.seed("insert into AREA (ID, ISVALID, NAME) values ('A1', 1, '大厅')")
			.seed("insert into SEAT (ID, ISVALID, AREAID, CODE, NAME, ADVISENUM) values ('T02', 1, 'A1', '02', '2号桌', 2)");

	@After
	public void tearDown() {
		server.stop();
	}

	private boolean tabletHasNoOrder() {
		return s.platform.getBeanFactory().getBean(IOrderService.class).getNormalOrders().isEmpty();
	}

	/** A dish is ordered and the bill's send button opens the order's page. */
	private void orderAndOpenSendPage() throws Exception {
		s.touchDish("红烧肉", 0);
		s.tap(R.id.btn_confirm);
		s.tap(R.id.btn_show_orderbill);
		s.tap(R.id.btn_confirm);
	}

	/** The manager logs in on the permission box. */
	private void authorise() throws InterruptedException {
		s.type(R.id.btn_username, "admin");
		s.type(R.id.btn_password, "0000");
		s.tap(R.id.btn_confirm);
	}

	/** The server's open order. */
	private Order serverOrder() throws Exception {
		Order[] orders = server.call(Order[].class, "1001");
		assertEquals(1, orders.length);
		return orders[0];
	}

	@Test
	public void seatPeopleAndMemoAreChosenThenAWaiterSendsTheOrder() throws Exception {
		server.start();
		s.startAsGuest();
		orderAndOpenSendPage();
		s.tap(R.id.btn_select_seat);
		s.tapIn("2号桌", R.id.seat_btn);
		assertEquals("2号桌", s.text(R.id.selected_seat_name));
		assertEquals("2", s.text(R.id.txt_num));
		s.type(R.id.txt_num, "3");
		s.tap(R.id.btn_taste_setting);
		s.tapIn("靠窗", R.id.btn_mult);
		assertEquals("靠窗", s.text(R.id.txt_taste));
		s.tap(R.id.waiting_btn);
		// the waiter logs in to send
		s.tap(R.id.btn_confirm);
		authorise();
		s.until(this::tabletHasNoOrder);
		s.until(() -> s.shown(v -> v.getId() == R.id.item_name_txt).isEmpty() && s.shows("已点"));
		Order order = serverOrder();
		assertEquals("T02", order.getSeatId());
		assertEquals(Integer.valueOf(3), order.getPeopleCount());
		assertEquals("靠窗", order.getMemo());
		assertEquals(Base.TRUE, order.getIsWait());
		Instance[] dishes = server.call(Instance[].class, "1303", new Param("orderId", order.getId()));
		assertEquals("红烧肉", dishes[0].getName());
		assertEquals(Instance.STATUS_NORMAL, dishes[0].getStatus());
	}

	@Test
	public void aWrongSendPasswordIsRefusedAndTheRightOneSends() throws Exception {
		ShareUtils.updateValue(s.sp, "sendOrderCheckType", "1");
		ShareUtils.updateValue(s.sp, "sendPassword", "1234");
		server.start();
		s.startAsGuest();
		orderAndOpenSendPage();
		s.tap(R.id.btn_confirm);
		// the box does not show the password it asks for
		assertFalse(String.valueOf(((TextView) s.find(R.id.btn_send_password)).getHint()).contains("1234"));
		s.type(R.id.btn_send_password, "9999");
		s.tap(R.id.btn_confirm);
		assertEquals("发送密码错误!请重新输入", s.info());
		assertFalse(tabletHasNoOrder());
		s.type(R.id.btn_send_password, "1234");
		s.tap(R.id.btn_confirm);
		s.until(this::tabletHasNoOrder);
		assertEquals("红烧肉", server.call(Instance[].class, "1303", new Param("orderId", serverOrder().getId()))[0].getName());
	}

	@Test
	public void aSendTheServerDoesNotAnswerShowsItsErrorAndKeepsTheBill() throws Exception {
		// nothing answers on the server's port
		ShareUtils.updateValue(s.sp, "sendOrderCheckType", "1");
		s.startAsGuest();
		orderAndOpenSendPage();
		s.tap(R.id.btn_confirm);
		s.until(() -> "网络出错，可能的原因是：您的网络不通!\n或者服务器停掉了!".equals(s.info()));
		assertFalse(tabletHasNoOrder());
		// the message was shown from the main looper: no thread stays behind for it
		assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().startsWith(ExceptionHandler.class.getName())));
	}

	@Test
	public void hurriesAndReturnsSentDishes() throws Exception {
		server.start();
		String orderId = server.send("T02", dish("i1", "K20", 1, 38, Base.TRUE), dish("i2", "K20", 1, 28, Base.TRUE)).getId();
		// the tablet's bill holds the two sent dishes
		String line = "insert into INSTANCE (ID, ISVALID, ORDERID, MENUID, KINDMENUID, NAME, KIND, STATUS, NUM, ACCOUNTNUM,"
				+ " UNIT, PRICE, FEE, RATIO, RATIOFEE, ISWAIT, CREATETIME) values ";
		s.startAsGuest("insert into ORDERINFO (ID, ISVALID, STATUS, SEATID, PEOPLECOUNT) values ('" + orderId + "', 1, 1, 'T02', 2)",
				line + "('i1', 1, '" + orderId + "', 'M01', 'K20', '红烧肉', 1, 2, 1, 1, '份', 38, 38, 100, 38, 1, strftime('%s','now') * 1000)",
				line + "('i2', 1, '" + orderId + "', 'M02', 'K20', '宫保鸡丁', 1, 2, 1, 1, '份', 28, 28, 100, 28, 0, strftime('%s','now') * 1000)");
		s.tap(R.id.btn_show_orderbill);
		// hurry: the guest may not, the manager authorises
		s.tapIn("红烧肉", R.id.btn_instance);
		s.tapIn("红烧肉", R.id.btn_urge_instance);
		authorise();
		s.until(() -> "催菜成功!".equals(s.info()));
		// a dish that needs no authority is returned at once
		s.tapIn("宫保鸡丁", R.id.btn_instance);
		s.tapIn("宫保鸡丁", R.id.btn_cancel_instance);
		// a dish that needs it is returned once the manager authorises
		s.tapIn("红烧肉", R.id.btn_instance);
		s.tapIn("红烧肉", R.id.btn_cancel_instance);
		authorise();
		s.until(() -> s.shown(v -> v.getId() == R.id.item_name_txt).isEmpty());
		for (Instance dish : server.call(Instance[].class, "1303", new Param("orderId", orderId))) {
			assertEquals(dish.getId(), Instance.STATUS_CANCEL, dish.getStatus());
		}
	}
}
