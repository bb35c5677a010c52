package com.elnolin.embed.cash;

import static com.elnolin.embed.remote.CloudStandIn.await;
import static com.elnolin.embed.remote.CloudStandIn.get;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.vo.SendResult;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.embed.cash.remote.server.CashRegisterServlet;
import com.elnolin.embed.service.client.Param;
import com.elnolin.embed.service.client.json.RemoteCall;
import com.elnolin.embed.util.ShareUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts CashServerService (port 7070) over a copy of the bundled database with the seeded rows,
 * or over the sample shop of the cloud stand-in, and sends commands as a tablet does, through
 * RemoteCall. Call stop() in @After, so the next test can bind the port again.
 */
public class TestCashServer {

	public final ObjectMapper objectMapper = new ObjectMapper();

	public final RemoteCall remoteCall;

	private final List<Object[]> seeds = new ArrayList<Object[]>();

	private ServiceController<CashServerService> controller;

	public TestCashServer() {
		// as the tablet configures it
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.setDateFormat(new SimpleDateFormat("MMM d, yyyy HH:mm:ss aaa", Locale.ENGLISH));
		Platform tablet = new Platform();
		tablet.setServerIp("127.0.0.1");
		remoteCall = new RemoteCall(tablet, objectMapper);
	}

	/** An insert run on the database before the server opens it. */
	public TestCashServer seed(String sql, Object... args) {
		seeds.add(new Object[] { sql, args });
		return this;
	}

	public TestCashServer start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dbFile = new File(context.getFilesDir(), "cash_data/cash.db");
		dbFile.getParentFile().mkdirs();
		try (InputStream in = TestCashServer.class.getResourceAsStream("/data/Eatery.db")) {
			Files.copy(in, dbFile.toPath());
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (Object[] seed : seeds) {
			db.execSQL((String) seed[0], (Object[]) seed[1]);
		}
		db.close();
		controller = Robolectric.buildService(CashServerService.class).create();
		return this;
	}

	/**
	 * A server with the sample shop's account (demo/8888) in its settings: its start logs in at the
	 * cloud stand-in and syncs, then takes the entity. Returns once it serves the entity.
	 */
	public void startSynced() throws Exception {
		ShareUtils.getSP(RuntimeEnvironment.getApplication()).edit().putString("shopCode", "demo")
				.putString("shopPassword", "8888").commit();
		controller = Robolectric.buildService(CashServerService.class).create();
		await("the first sync", () -> get("http://127.0.0.1:7070/elnolin/.sync?m=2003").contains("E0001"));
	}

	public void stop() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/**
	 * The running server's platform. Its bean factory holds the services that no command reaches.
	 */
	public Platform platform() throws Exception {
		Field servlet = CashServerService.class.getDeclaredField("cashRegisterServlet");
		servlet.setAccessible(true);
		Field platform = CashRegisterServlet.class.getDeclaredField("platform");
		platform.setAccessible(true);
		return (Platform) platform.get(servlet.get(controller.get()));
	}

	public String call(String m, Param... params) {
		return remoteCall.callParamsByPost(m, params);
	}

	public <T> T call(Class<T> type, String m, Param... params) throws Exception {
		return objectMapper.readValue(call(m, params), type);
	}

	/** 2101 as an offline tablet sends a new order: 2 people, printed, by user u1. */
	public Order send(String seatId, Instance... instances) throws Exception {
		return call(SendResult.class, "2101", new Param("offlineDeviceId", "d1"), new Param("orderId", "t1"),
				new Param("seatId", seatId), new Param("menuTimeId", null), new Param("peopleCount", 2),
				new Param("isWait", false), new Param("isPrint", true), new Param("memo", null),
				new Param("instances", instances), new Param("opUserId", "u1")).getOrder();
	}

	/** A dish as the tablet fills it; buy and account numbers are the same. */
	public static Instance dish(String id, String kindMenuId, double num, double price, Short isRatio) {
		Instance instance = new Instance();
		instance.initDefault();
		instance.setId(id);
		instance.setMenuId("m_" + id);
		instance.setKindMenuId(kindMenuId);
		instance.setName(id);
		instance.setKind(Instance.KIND_NORMAL);
		instance.setUnit("份");
		instance.setNum(num);
		instance.setAccountNum(num);
		instance.setPrice(price);
		instance.setOriginalPrice(price);
		instance.setIsRatio(isRatio);
		instance.updateFee();
		return instance;
	}
}
