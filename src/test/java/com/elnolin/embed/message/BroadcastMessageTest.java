/*
 * Connects a BroadcastHandler with one fake connection and a ListenerRegister to a CashLock. It
 * records changes through SimpleObjectChangedRegist while the lock is held, then checks what
 * unlocking sends out. The same key-to-ids map must reach the internal listener and must also come
 * back out of a BroadcastClientHandler after going over the wire as one CRLF-ended line.
 * Connections are Proxy objects that answer only the calls these handlers make.
 */
package com.elnolin.embed.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnolin.bo.Base;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.change.SimpleObjectChangedRegist;
import com.elnolin.embed.message.client.BroadcastClientHandler;
import com.elnolin.embed.message.client.IMessageHandler;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.elnolin.kitchen.bo.MsgBill;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xsocket.connection.INonBlockingConnection;

/**
 * Changes saved under the cash lock go out as one "key,id|id;key,id" line: the server's own
 * listeners and the connected clients get each key with its ids; the heartbeat "0," carries none.
 */
@RunWith(RobolectricTestRunner.class)
public class BroadcastMessageTest {

	@Test
	public void changesReachServerListenersAndClientsByKeyWithTheirIds() throws Exception {
		// Collects each string written to the fake connection. The poll below waits at most 5
		// seconds, so a missing write fails instead of hanging.
		final LinkedBlockingQueue<String> wire = new LinkedBlockingQueue<String>();
		BroadcastHandler broadcastHandler = new BroadcastHandler(new FileLog(null));
		// The connection is registered before any change, so the broadcast line has a recipient.
		broadcastHandler.onConnect(connection(wire, null));
		ListenerRegister listenerRegister = new ListenerRegister();
		final Map<Integer, Set<String>> internal = new HashMap<Integer, Set<String>>();
		// Stores each message's ids under its what; the cast expects obj to be a Set<String>.
		listenerRegister.registInternalListener(m -> internal.put(m.what, (Set<String>) m.obj));
		SimpleObjectChangedRegist regist = new SimpleObjectChangedRegist();
		CashLock cashLock = new CashLock(new Broadcast(broadcastHandler, listenerRegister), regist);
		try {
			cashLock.lockWithMonitor();
			regist.doChange(withId(new Order(), "o1"));
			regist.doChange(withId(new Order(), "o2"));
			// A kitchen bill with no pantry point id appears as id "0" in the expected set, next
			// to P1.
			regist.doChange(new InstanceGetBill());
			InstanceGetBill bill = new InstanceGetBill();
			bill.setPantryPointId("P1");
			regist.doChange(bill);
			regist.doChange(withId(new MsgBill(), "m1"));
			// Unlocking with true sends the collected changes. The two orders merge under one key
			// with ids o1 and o2.
			cashLock.unlockWithBroadcast(true);

			Map<Integer, Set<String>> expected = new HashMap<Integer, Set<String>>();
			expected.put(IMessageKey.KEY_ORDER, set("o1", "o2"));
			expected.put(IMessageKey.KEY_KITCHEN_BILL, set("0", "P1"));
			expected.put(IMessageKey.KEY_KITCHEN_MESSAGE, set("m1"));
			assertEquals(expected, internal);

			String line = wire.poll(5, TimeUnit.SECONDS);
			assertTrue(line, line.endsWith("\r\n"));
			// The trailing \r\n is cut off first, because receive() hands the text over as
			// readStringByDelimiter's result, which has no delimiter.
			assertEquals(expected, receive(line.substring(0, line.length() - 2)));
		} finally {
			broadcastHandler.destroy();
		}
	}

	@Test
	public void heartbeatIsNoChange() throws Exception {
		// An empty map means doMessage was never called for the heartbeat.
		assertTrue(receive("0,").isEmpty());
	}

	/** What a client's handler is given for one line read from the socket. */
	private static Map<Integer, Set<String>> receive(String line) throws Exception {
		final Map<Integer, Set<String>> got = new HashMap<Integer, Set<String>>();
		BroadcastClientHandler client = new BroadcastClientHandler(new IMessageHandler() {
			@Override
			public void doMessage(int what, Set<String> messageIds) {
				got.put(what, messageIds);
			}
		}, new FileLog(null));
		client.onData(connection(null, line));
		return got;
	}

	/**
	 * written is used only by write, and toRead only by readStringByDelimiter, so either may be
	 * null when a test doesn't need it. hashCode and equals use identity so the proxy can serve as
	 * a map or set key. Any other method returns null, so a method with a primitive result would
	 * throw NullPointerException.
	 */
	private static INonBlockingConnection connection(final LinkedBlockingQueue<String> written, final String toRead) {
		return (INonBlockingConnection) Proxy.newProxyInstance(BroadcastMessageTest.class.getClassLoader(),
				new Class[] { INonBlockingConnection.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "isOpen":
						return true;
					case "write":
						written.add((String) args[0]);
						return 0;
					case "readStringByDelimiter":
						return toRead;
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
	}

	private static Base withId(Base base, String id) {
		base.setId(id);
		return base;
	}

	private static Set<String> set(String... ids) {
		return new HashSet<String>(Arrays.asList(ids));
	}
}
