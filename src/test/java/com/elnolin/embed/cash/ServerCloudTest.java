package com.elnolin.embed.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnolin.embed.util.ShareUtils;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The cash server's start against the cloud stand-in (stubs/cloud/cloud.py with its MQTT broker and
 * message socket): the first sync with the shop account from the settings, then the cloud's pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCloudTest {

    @ClassRule
    public static TemporaryFolder records = new TemporaryFolder();

    private static Process cloud;
    private static int port;

    private ServiceController<CashServerService> server;

    @BeforeClass
    public static void startCloud() throws Exception {
        port = freePort();
        cloud = new ProcessBuilder("python3", "stubs/cloud/cloud.py", String.valueOf(port), records.getRoot().getPath(),
                String.valueOf(freePort())).redirectErrorStream(true).redirectOutput(new File(records.getRoot(), "log")).start();
        System.setProperty("cloud.host", "127.0.0.1:" + port);
        await("the cloud stand-in", () -> listening(port) && listening(9999));
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.destroy();
        cloud.waitFor();
        System.clearProperty("cloud.host");
    }

    /** A new server with the sample shop's account: its start logs in and syncs, then takes the entity. */
    @Before
    public void startServer() throws Exception {
        ShareUtils.getSP(RuntimeEnvironment.getApplication()).edit().putString("shopCode", "demo")
                .putString("shopPassword", "8888").commit();
        server = Robolectric.buildService(CashServerService.class).create();
        await("the first sync", () -> get("http://127.0.0.1:7070/elnolin/.sync?m=2003").contains("E0001"));
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Test
    public void theStartSyncsTheShopAndDownloadsItsAttachments() throws Exception {
        assertEquals("E0001", ShareUtils.getValue(ShareUtils.getSP(RuntimeEnvironment.getApplication()), "eId"));
        assertEquals("红烧肉", query("select NAME from MENU where ID='M01'"));
        assertEquals("127.0.0.1", query("select PRINTERIP from PANTRY where ID='P1'"));
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cash_files/menu/hongshaorou.png");
        await("the attachment", () -> picture.length() == new File("stubs/cloud/upload_files/menu/hongshaorou.png").length());
        await("the wait list emptied", () -> query("select FILENAME from WAITFILELIST") == null);
    }

    @Test
    public void aWaitingOrderPushedOverMqttReachesTheDatabase() throws Exception {
        // the server subscribes shortly after its sync; a push before that is fetched with the next
        for (int i = 0; i < 20 && query("select ID from WAITINGORDER") == null; i++) {
            get(cloud("/push?m=3&via=mqtt"));
            Thread.sleep(1000);
        }
        assertEquals("晚上7点, 6位", query("select MEMO from WAITINGORDER"));
        assertEquals("红烧肉", query("select NAME from WAITINGINSTANCE where MENUID='M01'"));
        // the shop's answer went back: the order was taken
        await("the answer", () -> answer("1002_") != null);
        assertTrue(answer("1002_"), answer("1002_").contains("\"status\": 2"));
    }

    @Test
    public void aServiceCallPushedOnTheMessageSocketReachesTheDatabase() throws Exception {
        await("the login", () -> answer("login_") != null && ShadowLog.getLogsForTag("CloudMessage").size() > 0);
        assertTrue(answer("login_"), answer("login_").startsWith("1|E0001|"));
        assertEquals("云端消息服务登录成功", ShadowLog.getLogsForTag("CloudMessage").get(0).msg);

        get(cloud("/push?m=7&via=socket"));
        await("the service call", () -> "T01".equals(query("select SEATID from MSGNOTIFY")));
        assertEquals("1号桌呼叫服务员", query("select MEMO from WAITINGMESSAGE"));
    }

    private static String query(String sql) {
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cash_data/cash.db");
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = d.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null; // not there yet, or being replaced by the sync's reset
        }
    }

    /** The newest file the stand-in recorded under message/ whose name starts so. */
    private static String answer(String prefix) throws Exception {
        File[] files = new File(records.getRoot(), "message").listFiles((dir, name) -> name.startsWith(prefix));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
    }

    private static String cloud(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** The body, or "" when nothing answers yet. */
    private static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + what + " within 30 s");
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
