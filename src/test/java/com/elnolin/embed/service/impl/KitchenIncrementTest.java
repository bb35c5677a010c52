/*
 * Checks how kitchen screens poll for changes: KitchenServiceImpl is registered as an internal
 * listener, so saves done between cashLock.lockWithMonitor and unlockWithBroadcast(true) reach its
 * Kitchens cache through the broadcast handler. queryIncrementKitchOrders and
 * queryIncrementKitchenMessages take a pantry point id (null for every point) and the last version
 * the screen saw, and return null when nothing is newer. setUp builds the database and the
 * service, tearDown stops the broadcast handler, and the restart test calls both in turn to
 * rebuild the service mid-test.
 */
package com.elnolin.embed.service.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.kitchen.vo.KitchenIncrementWaitOrders;
import com.elnolin.eatery.kitchen.vo.KitchenMessageResult;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.internal.Kitchens;
import com.elnolin.embed.service.share.impl.BaseServiceImpl;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.embed.vo.OrderKitchen;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.MsgBill;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Kitchen screens poll with the last version they saw; changes saved under the cash lock reach the
 * Kitchens cache through the broadcast (keys 31/32) and are handed out once, after that version.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenIncrementTest {

	private Platform platform;

	/**
	 * Kept so tearDown can destroy it; each setUp makes a new one.
	 */
	private BroadcastHandler broadcastHandler;

	/**
	 * Saves must go through this lock for the kitchen service to hear of them; see saveUnderLock.
	 */
	private CashLock cashLock;

	private KitchenServiceImpl kitchenService;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		platform = new Platform();
		platform.setServer(true);
		// An app directory rather than a per-test folder, so the second setUp in the restart test
		// works on the same database path.
		platform.setDatabaseRoot(context.getDir("cash_data", Context.MODE_PRIVATE));
		platform.setDbHelper(new DBHelper(platform, "cash.db",
				() -> KitchenIncrementTest.class.getResourceAsStream("/data/Eatery.db"), ShareUtils.getSP(context)));
		// A fresh TableClassRegist of its own, not one taken from a bean factory.
		IBaseService baseService = new BaseServiceImpl(platform, platform.getDbHelper(), new TableClassRegist());
		ListenerRegister listenerRegister = new ListenerRegister();
		broadcastHandler = new BroadcastHandler(new FileLog(null));
		cashLock = new CashLock(new Broadcast(broadcastHandler, listenerRegister), platform.getSimpleObjectChangedRegist());
		// as CashBeanFactory wires it
		kitchenService = new KitchenServiceImpl(platform, baseService, null, null, new Kitchens(baseService));
		// Registering the service as an internal listener connects it to the broadcast sent on
		// unlock; without it the polls would see no new saves.
		listenerRegister.registInternalListener(kitchenService);
		// Loads the kitchen cache from the database before any test saves.
		kitchenService.reload();
	}

	@After
	public void tearDown() {
		// Stops the broadcast handler; the restart test also calls it before its second setUp.
		broadcastHandler.destroy();
	}

	@Test
	public void waitingDishesAreHandedOutOnceAfterTheClientsVersion() {
		// Order code 7; both of its bills go to pantry point P1.
		Order order = order(7);
		InstanceGetBill first = bill(order, "P1");
		saveUnderLock(first);

		// Version 0 with no pantry point asks for everything: one bill, plus the version to send
		// next time.
		KitchenIncrementWaitOrders all = kitchenService.queryIncrementKitchOrders(null, 0);
		assertEquals(1, all.getCount());
		assertEquals(ids(first), ids(all));
		long v1 = all.getLastBillVersion();
		// Asking again with that version, or for pantry point P2, gives null rather than an empty
		// result.
		assertNull(kitchenService.queryIncrementKitchOrders(null, v1));
		assertNull(kitchenService.queryIncrementKitchOrders("P2", 0));

		InstanceGetBill second = bill(order, "P1");
		saveUnderLock(second);
		// getCount counts the bills still waiting, 2 here, while only the bill saved after v1 is
		// returned.
		KitchenIncrementWaitOrders next = kitchenService.queryIncrementKitchOrders("P1", v1);
		assertEquals(2, next.getCount());
		assertEquals(ids(second), ids(next));
		assertNull(next.getRemoveInstanceGetBillVersions());

		// the kitchen ends the first dish: it leaves the list
		assertTrue(kitchenService.relateInstanceGetBill(first.getId(), false).isSuccess());
		// Polling after the latest version: no new bills, the count falls to 1, and the ended
		// bill's id is listed for the screen to remove.
		KitchenIncrementWaitOrders ended = kitchenService.queryIncrementKitchOrders("P1", next.getLastBillVersion());
		assertEquals(1, ended.getCount());
		assertTrue(ended.getOrderKitchens().isEmpty());
		assertArrayEquals(new String[] { first.getId() }, ended.getRemoveInstanceGetBillVersions());
	}

	@Test
	public void kitchenMessagesAreHandedOutOnceAfterTheClientsVersion() {
		// Messages follow the same rule: a version 0 poll returns order 8's urgency, its own
		// version returns null, and after order 9's urgency that same version returns only order
		// 9's.
		Order order = order(8);
		saveUnderLock(urgency(order));
		KitchenMessageResult all = kitchenService.queryIncrementKitchenMessages(null, 0);
		assertEquals(1, all.getKitchenMessages().length);
		assertEquals("8", all.getKitchenMessages()[0].getOrderCode());
		assertNull(kitchenService.queryIncrementKitchenMessages(null, all.getMsgVersion()));

		Order other = order(9);
		saveUnderLock(urgency(other));
		KitchenMessageResult next = kitchenService.queryIncrementKitchenMessages(null, all.getMsgVersion());
		assertEquals(1, next.getKitchenMessages().length);
		assertEquals("9", next.getKitchenMessages()[0].getOrderCode());
	}

	@Test
	public void aRestartedServerStillHandsOutDishesToScreensThatKeptTheirVersion() throws Exception {
		Order order = order(10);
		InstanceGetBill a = bill(order, "P1");
		InstanceGetBill b = bill(order, "P1");
		saveUnderLock(a, b);
		kitchenService.relateInstanceGetBill(a.getId(), false);
		kitchenService.relateInstanceGetBill(b.getId(), false);
		// seen is the last version after two bills were saved and then ended, as a screen would
		// hold it.
		long seen = kitchenService.queryIncrementKitchOrders(null, 0).getLastBillVersion();

		// After a 20 ms pause the service is torn down and rebuilt on the same database directory,
		// as a restart would.
		Thread.sleep(20);
		tearDown();
		setUp();
		InstanceGetBill added = bill(order, "P1");
		saveUnderLock(added);
		// The screen's old version must still yield the bill saved after the restart, and only
		// that bill.
		KitchenIncrementWaitOrders bills = kitchenService.queryIncrementKitchOrders(null, seen);
		assertNotNull(bills);
		assertEquals(ids(added), ids(bills));
	}

	/**
	 * Locks, saves every object, then unlocks with a broadcast, so all of them are announced by
	 * one unlock.
	 */
	private void saveUnderLock(Base... objects) {
		cashLock.lockWithMonitor();
		for (Base object : objects) {
			object.save(platform);
		}
		cashLock.unlockWithBroadcast(true);
	}

	/**
	 * Saved at once, outside the lock, so its id exists before bills and messages refer to it.
	 */
	private Order order(int code) {
		Order order = new Order();
		order.setCode(code);
		order.setStatus(Order.STATUS_COMMON);
		order.save(platform);
		return order;
	}

	/**
	 * A confirmed bill for one dish, left unsaved so saveUnderLock can save it under the lock.
	 */
	private static InstanceGetBill bill(Order order, String pantryPointId) {
		InstanceGetBill bill = new InstanceGetBill();
		bill.setOrderId(order.getId());
		bill.setPantryPointId(pantryPointId);
		bill.setMenuName("dish");
		bill.setStatus(InstanceGetBill.STATUS_CONFIRM);
		bill.setRealNum(1D);
		return bill;
	}

	/**
	 * An urgency message for the order, also left unsaved for saveUnderLock.
	 */
	private static MsgBill urgency(Order order) {
		MsgBill msgBill = new MsgBill();
		msgBill.setOrderId(order.getId());
		msgBill.setAction(PrintBill.ORDER_URGENCY);
		return msgBill;
	}

	/**
	 * Ids in argument order, to compare with the ids a poll returns.
	 */
	private static List<String> ids(InstanceGetBill... bills) {
		List<String> ids = new ArrayList<String>();
		for (InstanceGetBill bill : bills) {
			ids.add(bill.getId());
		}
		return ids;
	}

	/**
	 * Flattens the returned bills' ids across each OrderKitchen, in the order the result gives
	 * them.
	 */
	private static List<String> ids(KitchenIncrementWaitOrders orders) {
		List<String> ids = new ArrayList<String>();
		for (OrderKitchen orderKitchen : orders.getOrderKitchens()) {
			for (InstanceGetBill bill : orderKitchen.getInstanceGetBills()) {
				ids.add(bill.getId());
			}
		}
		return ids;
	}
}
