package com.elnolin.embed.cash;

import static com.elnolin.embed.remote.CloudStandIn.await;
import static com.elnolin.embed.remote.CloudStandIn.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnolin.bo.Base;
import com.elnolin.embed.remote.CloudStandIn;
import com.elnolin.embed.util.ShareUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The cash server's start against the cloud stand-in (stubs/cloud/cloud.py with its MQTT broker and
 * message socket): the first sync with the shop account from the settings, then the cloud's pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCloudTest {

    @ClassRule
    public static CloudStandIn cloud = new CloudStandIn();

    private final TestCashServer server = new TestCashServer();

    @Before
    public void startServer() throws Exception {
        server.startSynced();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theStartSyncsTheShopAndDownloadsItsAttachments() throws Exception {
        assertEquals("E0001", ShareUtils.getValue(ShareUtils.getSP(RuntimeEnvironment.getApplication()), "eId"));
        assertEquals("红烧肉", query("select NAME from MENU where ID='M01'"));
        assertEquals("127.0.0.1", query("select PRINTERIP from PANTRY where ID='P1'"));
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cash_files/menu/hongshaorou.png");
        await("the attachment", () -> picture.length() == new File("stubs/cloud/upload_files/menu/hongshaorou.png").length());
        await("the wait list emptied", () -> query("select FILENAME from WAITFILELIST") == null);
        // the synced seats reach the server's caches: an order sent to one gets its kitchen bill
        server.send("T11", TestCashServer.dish("a", "K1", 1, 38, Base.TRUE));
        assertEquals("11", query("select SEATNAME from INSTANCEGETBILL"));
    }

    @Test
    public void aWaitingOrderPushedOverMqttReachesTheDatabase() throws Exception {
        // the server subscribes shortly after its sync; a push before that is fetched with the next
        for (int i = 0; i < 20 && query("select ID from WAITINGORDER") == null; i++) {
            get(cloud.url("/push?m=3&via=mqtt"));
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

        get(cloud.url("/push?m=7&via=socket"));
        await("the service call", () -> "T01".equals(query("select SEATID from MSGNOTIFY")));
        assertEquals("1号桌呼叫服务员", query("select MEMO from WAITINGMESSAGE"));
    }

    @Test
    public void aWaitingPayIsStoredWithTheResultItsAnswerCarries() throws Exception {
        await("the login", () -> answer("login_") != null && ShadowLog.getLogsForTag("CloudMessage").size() > 0);
        get(cloud.url("/push?m=4&via=socket"));
        await("the answer", () -> answer("3002_") != null);
        // the pay names a bill (TP0001) that the shop does not have, so it fails
        assertTrue(answer("3002_"), answer("3002_").contains("\"status\": 3"));
        assertEquals("3", query("select STATUS from WAITINGMESSAGE"));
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
        File[] files = cloud.file("message").listFiles((dir, name) -> name.startsWith(prefix));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        return new String(Files.readAllBytes(files[files.length - 1].toPath()), StandardCharsets.UTF_8);
    }
}
