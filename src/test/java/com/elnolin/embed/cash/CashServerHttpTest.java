package com.elnolin.embed.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnolin.eatery.Platform;
import com.elnolin.embed.service.client.NetWorkUtils;
import com.elnolin.embed.service.client.json.SyncRemoteCall;
import com.elnolin.embed.service.client.json.SyncServiceClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The listener on 7070 routes a tablet's requests to the servlets: the connection test, the
 * sync check with its password, and the file download with and without a Range.
 */
@RunWith(RobolectricTestRunner.class)
public class CashServerHttpTest {

	private final TestCashServer server = new TestCashServer();

	@After
	public void tearDown() {
		// This runs after every test, even a failing one, so the next test's start can bind port
		// 7070 again.
		server.stop();
	}

	@Test
	public void connectionTestAndSyncPassword() throws Exception {
		server.start();
		assertTrue(NetWorkUtils.isConnected("127.0.0.1"));

		Platform tablet = new Platform();
		tablet.setServerIp("127.0.0.1");
		tablet.setKey("k1");
		tablet.setServerRoot("http://127.0.0.1:7070/elnolin");
		// The client shares the helper's ObjectMapper, so it reads replies with the same lenient
		// unknown-property setting and date format.
		SyncServiceClient sync = new SyncServiceClient(new SyncRemoteCall(tablet, server.objectMapper), server.objectMapper);
		// the default sync password; the server has no data version yet, so a full sync is due
		assertEquals(1, sync.sync(null, 0, "8888", null, null).getType());
		// Only the password differs from the call above, so the change of type from 1 to 2 comes
		// from the password check alone.
		assertEquals(2, sync.sync(null, 0, "1234", null, null).getType());
	}

	@Test
	public void downloadWithAndWithoutRange() throws Exception {
		server.start();
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cash_files/zip/0.zip");
		file.getParentFile().mkdirs();
		// The filename /zip/0.zip resolves below the app's files dir at cash_files/zip/0.zip. The
		// file holds ten bytes, so valid offsets run from 0 to 9.
		Files.write(file.toPath(), "0123456789".getBytes("UTF-8"));

		// With no Range header the servlet still answers 206 and sends the whole file.
		assertEquals("0123456789", get("/zip/0.zip", null, 206));
		assertEquals("6789", get("/zip/0.zip", "bytes=6-", 206));
		// Offset 10 equals the file length, one past the last byte, so the range cannot be met:
		// 416 with an empty body.
		assertEquals("", get("/zip/0.zip", "bytes=10-", 416));
		assertEquals("", get("/zip/none.zip", null, 404));
	}

	/**
	 * Issues a GET to the download servlet and sets the RANGE header only when one is given. It
	 * asserts the status first and returns the body as UTF-8. For 400 and above the body comes
	 * from the error stream, which can be null, and then the result is the empty string.
	 */
	private static String get(String filename, String range, int status) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:7070/elnolin/.download?filename=" + filename).openConnection();
		if (range != null) {
			conn.setRequestProperty("RANGE", range);
		}
		assertEquals(status, conn.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			if (in != null) {
				in.transferTo(out);
			}
		}
		return out.toString("UTF-8");
	}
}
