/*
 * Runs the cash server's cloud jobs against a local cloud process that the CloudStandIn class rule
 * starts once for the class and publishes through the cloud.host property. setUp wires the server
 * objects in dependency order (database helper, config, lock, bean factory, services, SyncClient)
 * and ends with initLogin, so the first test checks what that login left behind. Errors reported
 * through the callback collect in one buffer that each test expects to be empty. query reads one
 * column of the first row straight from the platform database.
 */
package com.elnolin.embed.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.eatery.security.bo.User;
import com.elnolin.embed.cash.CashBeanFactory;
import com.elnolin.embed.cash.CashPlatform;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.regist.TableClassRegist;
import com.elnolin.embed.remote.impl.MobileOfflineClientServiceImpl;
import com.elnolin.embed.remote.impl.RemoteServiceImpl;
import com.elnolin.embed.service.config.CashConfig;
import com.elnolin.embed.service.share.impl.BaseServiceImpl;
import com.elnolin.embed.sync.ISyncCallback;
import com.elnolin.embed.util.ShareUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cash server's cloud jobs against the stand-in (stubs/cloud/cloud.py): the first sync of the
 * sample shop into a server database, and an upload of a change made on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * One cloud process and one records folder serve every test in the class; it must be
     * listening, and cloud.host set, before setUp's initLogin runs.
     */
    @ClassRule
    public static CloudStandIn cloud = new CloudStandIn();

    /**
     * A new folder per test holds the platform's file and database roots, so each test's database
     * sits in its own place.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Platform platform;
    private SharedPreferences sp;
    private BaseServiceImpl baseService;
    private MobileOfflineClientServiceImpl offline;
    private RemoteServiceImpl remote;
    private SyncClient syncClient;
    /**
     * Holds every message passed to onError or onUnusedError; an empty string after a sync means
     * none was reported.
     */
    private final StringBuilder errors = new StringBuilder();

    /**
     * Only the two error callbacks record anything; progress, totals and messages are dropped.
     */
    private final ISyncCallback callback = new ISyncCallback() {
        public void showMsg(String message) {}
        public void setTotalRecord(int allSize) {}
        public void endSync() {}
        public void addRecievedSize(int size) {}
        public void onError(String ems) { errors.append(ems); }
        public void onUnusedError(String ems) { errors.append(ems); }
    };

    /** The server's objects, built as the cash server's start builds them. */
    @Before
    public void setUp() throws Exception {
        // The same preferences go to DBHelper and SyncClient; the login stores the shop's eId
        // here, which the tests read back.
        sp = ShareUtils.getSP(RuntimeEnvironment.getApplication());
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown JSON properties are ignored, so replies carrying extra fields still map onto the
        // classes.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        platform = new Platform();
        platform.setServer(true);
        platform.setFileRoot(tmp.newFolder("files"));
        platform.setDatabaseRoot(tmp.newFolder("data"));
        platform.setObjectMapper(objectMapper);
        platform.setKey("device-key");
        DBHelper dbHelper = new DBHelper(platform, "cash.db", new IResourceProvider() {
            @Override
            public InputStream getResource() {
                // Each call opens a new stream on the bundled database that DBHelper installs as
                // the starting data.
                return CloudSyncTest.class.getResourceAsStream("/data/Eatery.db");
            }
        }, sp);
        platform.setDbHelper(dbHelper);
        // Built once the database helper is on the platform, and before the bean factory and
        // services are made from it.
        new CashConfig(platform).buildConfig();
        CashLock cashLock = new CashLock(new Broadcast(null, new ListenerRegister()), platform.getSimpleObjectChangedRegist());
        CashPlatform cashPlatform = new CashPlatform();
        platform.registBeanFactory(new CashBeanFactory(platform, cashPlatform, cashLock, new ListenerRegister(), objectMapper));
        // The table registry comes from the bean factory, so registBeanFactory must run first; the
        // base and offline services share this one registry.
        TableClassRegist tableClassRegist = platform.getBeanFactory().getTableClassRegist();
        baseService = new BaseServiceImpl(platform, dbHelper, tableClassRegist);
        offline = new MobileOfflineClientServiceImpl(platform, dbHelper, baseService, tableClassRegist, cashLock, objectMapper);
        remote = new RemoteServiceImpl(platform, cashPlatform, offline, objectMapper);
        // SyncClient gets the remote and offline services, the shared preferences and the lock,
        // and is the entry point for login and later syncs.
        syncClient = new SyncClient(platform, cashPlatform, remote, offline, sp, cashLock, objectMapper);
        // Logs in with the shop account demo and password 8888 before every test.
        syncClient.initLogin("demo", "8888", callback);
    }

    @Test
    public void firstSyncFillsTheServerDatabaseAndTheServedDataFile() throws Exception {
        // No error was reported during the login in setUp.
        assertEquals("", errors.toString());
        // The login stored the shop's entity id E0001 in the preferences.
        assertEquals("E0001", ShareUtils.getValue(sp, "eId"));
        assertEquals("店长", baseService.get(User.class, "U01").getName());
        assertEquals("红烧肉", query("select NAME from MENU where ID='M01'"));
        assertEquals("127.0.0.1", query("select PRINTERIP from PANTRY where ID='P1'"));
        assertEquals(System.getProperty("cloud.host"), query("select SERVER from ATTACHMENT where ID='AT01'"));
        // The menu picture is queued in WAITFILELIST under its file name.
        assertEquals("menu/hongshaorou.png", query("select FILENAME from WAITFILELIST where FILENAME='menu/hongshaorou.png'"));
        // the data file the tablets' sync (.sync 2002) is served from, one line per record
        int count = platform.getDataCount();
        // The platform's record count after the first sync is 63, and the data file must hold
        // exactly one line per record.
        assertEquals(63, count);
        assertEquals(count, Files.readAllLines(offline.getCashDataFile().toPath()).size());
        // getUpdateData(0) gives a zip whose first entry is named from the count, here 1_63.txt.
        try (ZipFile zip = new ZipFile(offline.getUpdateData(0))) {
            assertEquals("1_" + count + ".txt", zip.entries().nextElement().getName());
        }

        // every record was confirmed, so the next sync brings nothing
        syncClient.startSync("E0001", callback);
        // A second sync leaves the count unchanged and reports no error.
        assertEquals(count, platform.getDataCount());
        assertEquals("", errors.toString());
    }

    @Test
    public void aChangeMadeOnTheServerIsUploaded() throws Exception {
        // The entity id from the login must be on the platform before the save, because the upload
        // is sent under getEntityId.
        platform.setEntityId(ShareUtils.getValue(sp, "eId"));
        User user = baseService.get(User.class, "U02");
        user.setName("服务员小李");
        // Saving on the server leaves the change waiting to be sent, which packUploadData then
        // packs into a file.
        user.save(platform);

        // Sends the package under the shop's entity id and the device key set in setUp.
        remote.submitData(platform.getEntityId(), platform.getKey(), offline.packUploadData());

        // The cloud process writes each package it receives into the upload folder under its
        // records folder; exactly one is expected.
        File[] uploads = cloud.file("upload").listFiles();
        assertEquals(1, uploads.length);
        try (ZipFile zip = new ZipFile(uploads[0])) {
            // The first zip entry is read as UTF-8 text: it must start with the USERINFO record
            // and contain the new name.
            String text = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("{\"name\":\"USERINFO\",\"data\":{") && text.contains("服务员小李"));
        }
        // uploaded: the package is removed and nothing waits any more
        assertTrue(!offline.packUploadData().exists());
        assertNull(query("select ID from WAITSENDRECORD"));
    }

    private String query(String sql) {
        // Returns the first column of the first row, or null when there is no row;
        // try-with-resources closes the cursor.
        try (Cursor c = platform.getDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
