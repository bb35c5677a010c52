/*
 * Each test starts a server-mode Platform on temporary folders from the Eatery.db resource. It
 * seeds one user, area a1 with seat s1, and pantries p1 and p2 reached through produce plans hot
 * and cold, then drives print services got from the CashBeanFactory. Orders enter through
 * sendOrder with dishes built by dish. Rendered bytes are decoded as GB2312 and searched for dish
 * names and the seat, while socket tests listen on port 9100 of PRINTER with a timeout.
 */
package com.elnolin.eatery.cash.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.eatery.work.bo.Order;
import com.elnolin.eatery.work.bo.PrintBill;
import com.elnolin.embed.QueryBuilder;
import com.elnolin.embed.cash.CashBeanFactory;
import com.elnolin.embed.cash.CashPlatform;
import com.elnolin.embed.cash.lock.CashLock;
import com.elnolin.embed.exception.ExceptionHandler;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.message.server.BroadcastHandler;
import com.elnolin.embed.service.IBaseService;
import com.elnolin.embed.service.ILocalPrintService;
import com.elnolin.embed.service.IOfflineService;
import com.elnolin.embed.service.IOrderService;
import com.elnolin.embed.service.IPrintService;
import com.elnolin.embed.service.config.CashConfig;
import com.elnolin.embed.service.internal.IAutoPrintService;
import com.elnolin.embed.service.share.impl.LocalPrintServiceImpl;
import com.elnolin.embed.util.ShareUtils;
import com.elnolin.kitchen.bo.InstanceGetBill;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Printing on the cash server, from an order a tablet sends: the bills and kitchen tickets
 * PrintServiceImpl renders, and the automatic kitchen printing to the pantries' printers.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    /** The printer stand-in of pantry p1; nothing listens at pantry p2's printer. */
    private static final String PRINTER = "127.0.0.93";
    private static final String NO_PRINTER = "127.0.0.94";
    private static final Charset GB2312 = Charset.forName("GB2312");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Platform platform;
    private CashBeanFactory beans;
    private CashPlatform cashPlatform = new CashPlatform();
    private Broadcast broadcast;
    private FileLog log = new FileLog(null);

    @Before
    public void startServer() throws Exception {
        ObjectMapper objectMapper = new ObjectMapper();
        platform = new Platform();
        platform.setServer(true);
        platform.setFileRoot(tmp.newFolder("files"));
        platform.setDatabaseRoot(tmp.newFolder("data"));
        platform.setExceptionHandler(new ExceptionHandler(log));
        platform.setObjectMapper(objectMapper);
        platform.setDbHelper(new DBHelper(platform, "cash.db", () -> PrintingTest.class.getResourceAsStream("/data/Eatery.db"),
                ShareUtils.getSP(RuntimeEnvironment.getApplication())));
        new CashConfig(platform).buildConfig();
        SQLiteDatabase db = platform.getDbHelper().getDatabase();
        insert(db, "USERINFO", "ID", "u1", "NAME", "张三", "USERNAME", "zs");
        insert(db, "AREA", "ID", "a1", "NAME", "大厅");
        insert(db, "SEAT", "ID", "s1", "AREAID", "a1", "CODE", "A1", "NAME", "A1桌");
        // Both pantries have ISAUTOPRINT 1 and CHARCOUNT 32, the same 32 the ticket test passes;
        // p1 points at PRINTER, p2 at NO_PRINTER.
        insert(db, "PANTRY", "ID", "p1", "NAME", "热菜", "PRINTERIP", PRINTER, "CHARCOUNT", 32, "ISAUTOPRINT", 1, "ISCUT", 0, "PRINTNUM", 1);
        insert(db, "PANTRY", "ID", "p2", "NAME", "凉菜", "PRINTERIP", NO_PRINTER, "CHARCOUNT", 32, "ISAUTOPRINT", 1, "ISCUT", 0, "PRINTNUM", 1);
        // dish() passes these plan IDs, so hot dishes belong to pantry p1 and cold ones to p2, the
        // split the auto-print test checks.
        insert(db, "PANTRYPLAN", "ID", "pp1", "PRODUCEPLANID", "hot", "PANTRYID", "p1", "ISALLAREA", 1);
        insert(db, "PANTRYPLAN", "ID", "pp2", "PRODUCEPLANID", "cold", "PANTRYID", "p2", "ISALLAREA", 1);
        ListenerRegister listenerRegister = new ListenerRegister();
        broadcast = new Broadcast(new BroadcastHandler(log), listenerRegister);
        beans = new CashBeanFactory(platform, cashPlatform, new CashLock(broadcast, platform.getSimpleObjectChangedRegist()),
                listenerRegister, objectMapper);
        platform.registBeanFactory(beans);
        beans.initAdvanceBeans();
    }

    /**
     * Takes column, value pairs, and an odd count throws ArrayIndexOutOfBoundsException. Each
     * value is stored as its String form and left to SQLite's column affinity. ISVALID is set to 1
     * over any given value, and insertOrThrow throws on a failed insert.
     */
    private static void insert(SQLiteDatabase db, String table, Object... columnValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnValues.length; i += 2) {
            values.put((String) columnValues[i], String.valueOf(columnValues[i + 1]));
        }
        values.put("ISVALID", 1);
        db.insertOrThrow(table, null, values);
    }

    /**
     * Quantity is always 2 and fee twice the price, so a 28 dish has fee 56; the name also serves
     * as ID, so two same-named dishes in one order would share an ID.
     */
    private static Instance dish(String name, double price, String producePlan) {
        Instance instance = new Instance();
        instance.setId(name);
        instance.setName(name);
        instance.setMenuId("m-" + name);
        instance.setKind(Instance.KIND_NORMAL);
        instance.setNum(2d);
        instance.setAccountNum(2d);
        instance.setUnit("份");
        instance.setPrice(price);
        instance.setFee(price * 2);
        instance.setRatio(100d);
        instance.setProdPlanId(producePlan);
        return instance;
    }

    /** Sends an order for seat A1 as a tablet does (command 2101). */
    private Order sendOrder(Instance... dishes) {
        // Every order uses seat s1 and user u1, matching the 大厅-A1 the printouts are expected to
        // show.
        return beans.getBean(IOfflineService.class).sendInstancesWithOpUserId("pad1", null, "s1", Arrays.asList(dishes),
                null, 2, false, true, null, "u1").getOrder();
    }

    /**
     * Collects the order's InstanceGetBill IDs, renders the bill with 48 and the tickets with 32,
     * and needs both dish names, the & included, and 大厅-A1 in each text.
     */
    @Test
    public void billAndKitchenTicketOfASentOrderHoldItsDishes() {
        Order order = sendOrder(dish("宫保鸡丁", 28, "hot"), dish("黄瓜&木耳", 12, "cold"));
        IPrintService printService = beans.getBean(IPrintService.class);
        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("ORDERID", order.getId());
        List<InstanceGetBill> getBills = beans.getBean(IBaseService.class).query(InstanceGetBill.class, qb);
        String[] getBillIds = new String[getBills.size()];
        for (int i = 0; i < getBillIds.length; i++) {
            getBillIds[i] = getBills.get(i).getId();
        }

        String bill = new String(printService.printOrder(order.getId(), 48, 0, PRINTER, 9100, "u1"), GB2312);
        String ticket = new String(printService.printInstanceGetBills(getBillIds, 32, 0, PRINTER, 9100, "u1"), GB2312);

        for (String text : Arrays.asList(bill, ticket)) {
            assertTrue(text, text.contains("宫保鸡丁") && text.contains("黄瓜&木耳") && text.contains("大厅-A1"));
        }
        // Checked on the bill only: 宫保鸡丁 has fee 28 × 2 = 56, expected as 56.00.
        assertTrue(bill, bill.contains("56.00"));
    }

    /**
     * Each of the four label types must show the dish name inside double quotes, not merely
     * anywhere.
     */
    @Test
    public void labelOfASentDishHoldsItsName() {
        Instance dish = dish("珍珠奶茶", 10, "hot");
        Order order = sendOrder(dish);
        for (String labelType : Arrays.asList(LocalPrintServiceImpl.LABEL_W40_H30, LocalPrintServiceImpl.LABEL_W40_H20,
                LocalPrintServiceImpl.LABEL_W58_H40, LocalPrintServiceImpl.LABEL_W68_H35)) {
            String label = new String(beans.getBean(ILocalPrintService.class).printOrderByLabel(order, Arrays.asList(dish),
                    labelType, "u1"), GB2312);
            assertTrue(labelType + ": " + label, label.contains("\"珍珠奶茶\""));
        }
    }

    /**
     * One AutoPrintTask run, called directly on this thread, must send p1's bill to PRINTER and
     * leave p2's unsent; after shutdown no thread may stay inside PrinterMonitorTask.
     */
    @Test
    public void sentOrderReachesItsPantryPrinterWhileAnUnreachableOneHoldsItsBill() throws Exception {
        IAutoPrintService autoPrintService = beans.getBean(IAutoPrintService.class);
        PrintHelper printHelper = new PrintHelper(autoPrintService, new File(platform.getFileRoot(), "bills"),
                autoPrintService.getAutoPrintPantrys(), cashPlatform, broadcast, log);
        // setSoTimeout makes accept throw SocketTimeoutException after 5 s, so a job that never
        // comes fails the test instead of hanging it.
        try (ServerSocket printer = new ServerSocket(9100, 5, InetAddress.getByName(PRINTER))) {
            printer.setSoTimeout(5000);
            printHelper.startAutoPrint();
            sendOrder(dish("宫保鸡丁", 28, "hot"), dish("拍黄瓜", 12, "cold"));
            long start = System.currentTimeMillis();
            new AutoPrintTask(autoPrintService, printHelper, log).run();

            String job;
            try (Socket connection = printer.accept()) {
                // readAllBytes returns only at end of stream, so the job must close its connection
                // before these checks run.
                job = new String(connection.getInputStream().readAllBytes(), GB2312);
            }
            assertTrue(job, job.contains("宫保鸡丁") && job.contains("大厅-A1"));
            // 拍黄瓜 has plan cold, which belongs to p2, so p1's job must not hold it.
            assertFalse(job, job.contains("拍黄瓜"));

            // Waits until 4 s after start: if accept took 1.2 s the sleep is 2.8 s; Math.max keeps
            // it at 0 past 4 s, since a negative sleep throws.
            Thread.sleep(Math.max(0, start + 4000 - System.currentTimeMillis()));
            QueryBuilder qb = QueryBuilder.newInstance();
            qb.orderByAsc("PANTRYID");
            List<AutoPrintBill> bills = beans.getBean(IBaseService.class).query(AutoPrintBill.class, qb);
            assertEquals(2, bills.size());
            assertEquals(AutoPrintBill.STATUS_PRINTED, bills.get(0).getStatus());
            assertEquals(AutoPrintBill.STATUS_NOT_PRINT, bills.get(1).getStatus());
        } finally {
            printHelper.shutdown();
        }
        // Polls every 100 ms for up to 6 s, so threads still ending after shutdown are not counted
        // as left.
        long deadline = System.currentTimeMillis() + 6000;
        while (monitorThreads() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        assertEquals("printer monitor threads left after shutdown", 0, monitorThreads());
    }

    /**
     * After reachability flips three times and ends unreachable, bill 1 must still reach the
     * listener within 1.5 s, and bill 2 must not connect within the next 1.5 s.
     */
    @Test
    public void printJobHoldsBillsWhileItsPrinterIsReportedUnreachable() throws Exception {
        File day = tmp.newFolder("bills", "20260101");
        BillStoreHelper helper = billStoreHelper(day, log);
        try (ServerSocket printer = new ServerSocket(9100, 5, InetAddress.getByName(PRINTER))) {
            printer.setSoTimeout(1500);
            helper.startAutoPrint();
            helper.reachable(PRINTER);
            Thread.sleep(300);
            // the printer flaps while its job waits for bills, and is down when they come
            helper.unReachable(PRINTER);
            helper.reachable(PRINTER);
            helper.unReachable(PRINTER);
            helper.addAutoPrintBill(bill(day, "1"));
            try (Socket connection = printer.accept()) {
                connection.getInputStream().readAllBytes();
            }
            helper.addAutoPrintBill(bill(day, "2"));
            try (Socket connection = printer.accept()) {
                // Reached only if accept returns; its timeout goes to the empty catch, which is
                // the pass.
                fail("a bill went to a printer reported unreachable");
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            helper.destroy();
        }
    }

    /**
     * Counts errors logged through e(String, Throwable) while a PrintJob keeps failing against
     * NO_PRINTER, then checks that an interrupt ends its thread.
     */
    @Test
    public void aPrinterThatRefusesIsTriedAgainAfterAPauseAndItsJobStopsWhenInterrupted() throws Exception {
        File day = tmp.newFolder("bills", "20260101");
        AtomicInteger errors = new AtomicInteger();
        FileLog countingLog = new FileLog(null) {
            @Override
            public void e(String name, Throwable e) {
                errors.incrementAndGet();
            }
        };
        BillStoreHelper helper = billStoreHelper(day, countingLog);
        PrintJob job = new PrintJob(NO_PRINTER, helper, countingLog);
        Thread thread = new Thread(job);
        thread.start();
        job.reachable();
        job.addAutoPrintBill(bill(day, "1"));
        Thread.sleep(3000);
        // If each failed try logs once, a 1 s pause gives tries at 0, 1, 2 and 3 s, four in all,
        // while a 0.5 s pause would give about seven.
        assertTrue("tries in 3 s: " + errors.get(), errors.get() <= 4);
        thread.interrupt();
        // join returns after 3 s without throwing, so isAlive shows whether the interrupt ended
        // run().
        thread.join(3000);
        assertFalse(thread.isAlive());
    }

    /**
     * The order has only a p1 dish, yet two ORDER_URGENCY bills are expected, one per auto-print
     * pantry, after generatorPrintMsgs runs with the helper and day folder.
     */
    @Test
    public void anUrgedOrderGetsAStoredSlipForEachPantry() throws Exception {
        File day = tmp.newFolder("bills", "20260101");
        BillStoreHelper helper = billStoreHelper(day, log);
        Order order = sendOrder(dish("宫保鸡丁", 28, "hot"));
        beans.getBean(IOrderService.class).urgeOrder(order.getId(), "u1");

        beans.getBean(IAutoPrintService.class).generatorPrintMsgs(helper, day);

        QueryBuilder qb = QueryBuilder.newInstance();
        qb.eq("TYPE", PrintBill.ORDER_URGENCY);
        assertEquals(2, beans.getBean(IBaseService.class).query(AutoPrintBill.class, qb).size());
    }

    /** The bills of the day folder day, as PrintHelper makes them. */
    private BillStoreHelper billStoreHelper(File day, FileLog log) throws Exception {
        IAutoPrintService autoPrintService = beans.getBean(IAutoPrintService.class);
        return new BillStoreHelper(autoPrintService, new File(day, "idx_faileds.txt"),
                autoPrintService.getAutoPrintPantrys(), cashPlatform, broadcast, log);
    }

    /**
     * Writes the file first so it exists when the bill is queued; the bill, for pantry p1, names
     * it only by file name, with the folder's name as its currDate.
     */
    private static AutoPrintBill bill(File day, String name) throws Exception {
        Files.write(new File(day, name).toPath(), name.getBytes());
        AutoPrintBill bill = new AutoPrintBill();
        bill.setPantryId("p1");
        bill.setCurrDate(day.getName());
        bill.setFilepath(name);
        return bill;
    }

    /**
     * Counts live threads with a frame whose class is exactly PrinterMonitorTask; frames of its
     * nested classes carry a $ suffix and are not counted.
     */
    private static long monitorThreads() {
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(PrinterMonitorTask.class.getName()))).count();
    }
}
