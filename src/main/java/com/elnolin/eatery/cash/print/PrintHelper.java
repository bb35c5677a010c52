/*
 * Sets up the per-day bill folder and starts, stops and restarts automatic printing. The
 * constructor deletes day folders older than three days and makes today's; startAutoPrint then
 * builds a fresh BillStoreHelper whose failed-bill file lives in that folder, starts its print
 * threads, and starts a PrinterMonitor given that helper. shutdown destroys both, and reload runs
 * shutdown then startAutoPrint, keeping the day folder chosen at construction.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.embed.cash.CashPlatform;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.service.internal.IAutoPrintService;
import com.elnolin.kitchen.bo.Pantry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class PrintHelper {
    private static final DateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Only names of exactly eight digits are treated as day folders; anything else under billRoot
     * is left alone.
     */
    private static final Pattern datePattern = Pattern.compile("^\\d{8}$");

    private File currentPrintFileRoot;

    private BillStoreHelper billStoreHelper = null;

    private PrinterMonitor printerMonitor = null;

    private List<Pantry> pantries;

    private File billRoot;

    private IAutoPrintService autoPrintService = null;

    private FileLog log = null;

    private CashPlatform cashPlatform;

    private Broadcast broadcast;

    public PrintHelper(IAutoPrintService autoPrintService, File billRoot,
                       List<Pantry> pantries, CashPlatform cashPlatform,
                       Broadcast broadcast, FileLog log) {
        this.billRoot = billRoot;
        this.pantries = pantries;
        this.autoPrintService = autoPrintService;
        this.cashPlatform = cashPlatform;
        this.broadcast = broadcast;
        this.log = log;

        initPrintFolder();
    }

    private void makeBillStoreHelper() throws FileNotFoundException, UnsupportedEncodingException {
        // Placed in the day folder, so BillStoreHelper.getBillRoot() returns that folder.
        File failedBillFile = new File(currentPrintFileRoot, "idx_faileds.txt");

        billStoreHelper = new BillStoreHelper(this.autoPrintService, failedBillFile,
                this.pantries, this.cashPlatform, this.broadcast, this.log);
    }

    public File getCurrentPrintFileRoot() {
        return currentPrintFileRoot;
    }

    public void rePrint(AutoPrintBill autoPrintBill) {
        // billStoreHelper is null until startAutoPrint has run, so this needs a started helper.
        this.billStoreHelper.rePrintAutoPrintBill(autoPrintBill);
    }

    private void initPrintFolder() {
        log.d("PrintHelper.initPrintFolder() - start");

        Calendar now = Calendar.getInstance(Locale.CHINA);
        String currDay = dayFormat.format(now.getTime());

        // 三天前的日期，早于它的文件夹被删除
        Calendar limit = Calendar.getInstance(Locale.CHINA);
        limit.add(Calendar.DAY_OF_MONTH, -3);
        // yyyyMMdd strings compare as integers in calendar order, so a folder exactly three days
        // old equals limitInt and is kept: today and the three days before survive.
        int limitInt = Integer.parseInt(dayFormat.format(limit.getTime()));

        if (!billRoot.exists()) {
            billRoot.mkdirs();
        } else {
            File[] files = billRoot.listFiles();

            for (File file : files) {
                String filename = file.getName();
                if (datePattern.matcher(filename).matches()) {
                    int val = Integer.parseInt(filename);

                    //删除当前保存的前四天的文件
                    if (val < limitInt) {
                        log.d("PrintHelper.initPrintFolder() - 删除打印文件夹为：" + filename);
                        // Also removes a plain file with an eight-digit name, since deleteAll
                        // handles files as well as folders.
                        deleteAll(file);
                    }
                }
            }
        }

        // Computed only here in the constructor; reload reuses it, so the day folder stays the
        // same however long the process runs.
        currentPrintFileRoot = new File(billRoot, currDay);

        if (!currentPrintFileRoot.exists()) {
            currentPrintFileRoot.mkdirs();
        }

        log.d("PrintHelper.initPrintFolder() - 当前打印文件夹为：" + currDay);
    }

    private void deleteAll(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file2 : files) {
                    // Children go first because File.delete cannot remove a non-empty directory.
                    deleteAll(file2);
                }

                file.delete();
            } else {
                file.delete();
            }
        }
    }

    public void reload() throws FileNotFoundException, UnsupportedEncodingException {
        log.d("PrintHelper.reload() - start");

        shutdown();

        startAutoPrint();

        log.d("PrintHelper.reload() - end");
    }

    public void startAutoPrint() throws FileNotFoundException, UnsupportedEncodingException {
        log.d("PrintHelper.startAutoPrint() - start");

        // A new helper on each start, so reload gets fresh jobs, queues and failed list; bills
        // still queued in the old helper are not carried over.
        makeBillStoreHelper();

        log.d("PrintHelper.startAutoPrint() - 开启自动打印线程");

        billStoreHelper.startAutoPrint();

        log.d("PrintHelper.startAutoPrint() - 开启打印机监控线程");

        // The monitor receives the helper built above, so this must follow makeBillStoreHelper.
        printerMonitor = new PrinterMonitor(pantries, billStoreHelper, log);
        printerMonitor.start();

        log.d("PrintHelper.startAutoPrint() - 开启自动打印成功");

        log.d("PrintHelper.startAutoPrint() - end");
    }

    public BillStoreHelper getBillStoreHelper() {
        return billStoreHelper;
    }

    public void shutdown() {
        log.d("PrintHelper.shutdown() - start");

        log.d("PrintHelper.shutdown() - 停止自动打印");

        // The null checks let shutdown run before any start, as reload does on its first call.
        if (billStoreHelper != null) {
            billStoreHelper.destroy();
        }

        if (printerMonitor != null) {
            printerMonitor.destroy();
        }

        log.d("PrintHelper.shutdown() - end");
    }
}
