/*
 * Owns one PrintJob per printer IP and routes each bill to the job of its pantry's printer.
 * Construction builds the pantry-to-IP and IP-to-job maps and opens the failed-bill file for
 * appending; startAutoPrint then runs every job on its own daemon thread. Jobs call back
 * sourceBillPrinted after a bill is sent and printFailed when its source file is missing. Through
 * IPrinterListener, reachable and unReachable update the shared active-printer set, wake or park
 * the job, and publish the new set. destroy closes the file and interrupts the threads.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.embed.cash.CashPlatform;
import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.message.server.Broadcast;
import com.elnolin.embed.service.internal.IAutoPrintService;
import com.elnolin.kitchen.bo.Pantry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BillStoreHelper implements IPrinterListener {
    /**
     * Guards failedBills, which print threads append to while other threads read copies.
     */
    private Lock failedLock = null;

    /**
     * Guards activePrinters; every read and write of that set in this class takes it.
     */
    private Lock apLock = new ReentrantLock();

    private PrintWriter fwriter;

    private File failedBillFile;

    /**
     * Pantry id to printer IP; several pantries may share one IP and so one PrintJob.
     */
    private Map<String, String> pantryIpMap = null;

    private Map<String, Pantry> pantryMap = null;

    private Map<String, PrintJob> printerJobMap = null;

    private List<Pantry> pantries;

    /**
     * Filled by startAutoPrint so destroy can interrupt each thread.
     */
    private List<Thread> printThreads = null;

    private IAutoPrintService autoPrintService = null;

    private FileLog log = null;

    private List<AutoPrintBill> failedBills = new ArrayList<AutoPrintBill>();

    /**
     * IPs reported reachable and not since reported unreachable.
     */
    private Set<String> activePrinters;

    private CashPlatform cashPlatform;

    private Broadcast broadcast;

    public BillStoreHelper(IAutoPrintService autoPrintService, File failedBillFile,
                           List<Pantry> pantries, CashPlatform cashPlatform,
                           Broadcast broadcast, FileLog log)
            throws FileNotFoundException, UnsupportedEncodingException {
        this.failedBillFile = failedBillFile;
        this.pantries = pantries;

        activePrinters = new HashSet<String>();
        printerJobMap = new HashMap<String, PrintJob>();
        failedLock = new ReentrantLock();
        this.autoPrintService = autoPrintService;
        printThreads = new ArrayList<Thread>();
        this.cashPlatform = cashPlatform;
        this.broadcast = broadcast;

        this.log = log;

        init();
    }

    private void makeParentIfNotExist(File file) {
        File parent = file.getParentFile();

        // FileOutputStream cannot create missing directories, so the failed-bill file's folder is
        // made first.
        if (!parent.exists()) {
            parent.mkdirs();
        }
    }

    private void init()
            throws FileNotFoundException, UnsupportedEncodingException {

        log.d("BillStoreHelper.init() - start");

        pantryMap = new HashMap<String, Pantry>();
        pantryIpMap = new HashMap<String, String>();

        if (pantries != null && !pantries.isEmpty()) {
            for (Pantry pantry : pantries) {
                pantryIpMap.put(pantry.getId(), pantry.getPrinterIp());
                pantryMap.put(pantry.getId(), pantry);

                String printerIp = pantry.getPrinterIp();

                PrintJob printJob = new PrintJob(printerIp, this, log);

                // Keyed by IP, not pantry id: a second pantry with the same IP replaces this job,
                // and both pantries then reach that later job.
                printerJobMap.put(printerIp, printJob);
            }
        }

        makeParentIfNotExist(failedBillFile);

        // Append mode keeps failures from earlier runs in the file; autoflush makes each println
        // reach the file at once.
        fwriter = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(failedBillFile, true), "UTF-8")), true);

        log.d("BillStoreHelper.init() - end");

    }

    public void startAutoPrint() {
        log.d("BillStoreHelper.startAutoPrint() - start");


        if (!printerJobMap.isEmpty()) {
            for (Map.Entry<String, PrintJob> jobEntry : printerJobMap.entrySet()) {
                // Named after the printer IP; daemon threads do not keep the JVM alive on exit,
                // and destroy interrupts them through printThreads.
                Thread t = new Thread(jobEntry.getValue(), String.format("print-%s", jobEntry.getKey()));
                t.setDaemon(true);
                t.start();
                log.d("BillStoreHelper.startAutoPrint() - start print thread: printer ip = " + jobEntry.getValue());
                printThreads.add(t);
            }
        }

        log.d("BillStoreHelper.startAutoPrint() - end");
    }

    public File getBillRoot() {
        // The folder holding the failed-bill file, which is the current day folder; PrintJob goes
        // one level up from here to reach the bill root.
        return failedBillFile.getParentFile();
    }

    public void addAutoPrintBill(AutoPrintBill autoPrintBill) {
        // Bills whose pantry has no printer IP, or whose IP has no job, are dropped without
        // notice.
        String pantryId = autoPrintBill.getPantryId();

        String printerIp = pantryIpMap.get(pantryId);

        if (printerIp != null) {
            PrintJob printJob = printerJobMap.get(printerIp);

            if (printJob != null) {
                printJob.addAutoPrintBill(autoPrintBill);
            }
        }
    }

    /**
     * Routes exactly as addAutoPrintBill does, queueing the bill at the tail of its printer's job.
     */
    public void rePrintAutoPrintBill(AutoPrintBill autoPrintBill) {
        String pantryId = autoPrintBill.getPantryId();

        String printerIp = pantryIpMap.get(pantryId);

        if (printerIp != null) {
            PrintJob printJob = printerJobMap.get(printerIp);

            if (printJob != null) {
                printJob.addAutoPrintBill(autoPrintBill);
            }
        }
    }

    public void sourceBillPrinted(AutoPrintBill autoPrintBill) {
        this.autoPrintService.printSuccess(autoPrintBill);
    }

    public void printFailed(AutoPrintBill autoPrintBill) {
        //原样还回去，不需要再加入打印列表
        SourceBill sourceBill = new SourceBill(autoPrintBill.getNo(),
                System.currentTimeMillis(), autoPrintBill.getPantryId(), autoPrintBill.getFilepath());
        // The SourceBill records the failure time and one failure for the serialized line; the
        // bill itself is kept unchanged in failedBills.
        sourceBill.increaseFailed();

        failedLock.lock();

        try {
            failedBills.add(autoPrintBill);
        } finally {
            failedLock.unlock();
        }

        String line = sourceBill.serialize();

        // Written outside failedLock; PrintWriter serialises its own println calls, so lines from
        // several print threads do not interleave.
        fwriter.println(line);
    }

    /**
     * Returns a copy taken under failedLock, so callers can iterate while print threads append.
     */
    public List<AutoPrintBill> getFailedBills() {
        failedLock.lock();

        try {
            return new ArrayList<AutoPrintBill>(failedBills);
        } finally {
            failedLock.unlock();
        }
    }

    public void destroy() {
        log.d("BillStoreHelper.destroy() - start");

        fwriter.close();

        // Interrupting makes each PrintJob leave its run loop; threads are not joined, so they may
        // still be finishing when destroy returns.
        if (!printThreads.isEmpty()) {
            for (Thread t : printThreads) {
                t.interrupt();
            }
        }

        log.d("BillStoreHelper.destroy() - end");
    }

    public List<String> getActivePrinters() {
        List<String> result = new ArrayList<String>();

        apLock.lock();

        try {
            if (!activePrinters.isEmpty()) {
                result.addAll(activePrinters);
            }
        } finally {
            apLock.unlock();
        }

        return result;
    }

    @Override
    public void reachable(String printerIp) {
        log.d(String.format("BillStoreHelper.reachable() - 打印机\"%s\"连通了", printerIp));

        // The IP is added before the job is woken, so the set is already current when
        // printerStatusChanged publishes it.
        apLock.lock();

        try {
            activePrinters.add(printerIp);
        } finally {
            apLock.unlock();
        }

        if (printerIp != null) {
            PrintJob printJob = this.printerJobMap.get(printerIp);

            // Sets the job active and gives it a token, releasing its thread if it was waiting for
            // the printer.
            printJob.reachable();

            printerStatusChanged();
        }
    }

    @Override
    public void unReachable(String printerIp) {
        log.d(String.format("BillStoreHelper.unReachable() - 打印机\"%s\"断开了", printerIp));

        apLock.lock();

        try {
            activePrinters.remove(printerIp);
        } finally {
            apLock.unlock();
        }

        if (printerIp != null) {
            PrintJob printJob = this.printerJobMap.get(printerIp);

            // Clears the job's flag so its thread waits for the next reachable() before taking
            // another bill.
            printJob.unReachable();

            printerStatusChanged();
        }
    }

    private void printerStatusChanged() {
        log.d("BillStoreHelper.printerStatusChanged() start");

        // A snapshot copied under apLock, so the broadcast carries a stable set while later calls
        // keep changing activePrinters.
        Set<String> ips = new HashSet<String>();

        apLock.lock();

        try {
            ips.addAll(activePrinters);
        } finally {
            apLock.unlock();
        }

        //set active printer ips info to CashPlatform
        this.cashPlatform.setActivePrinterIps(getActivePrinters());

        //notify that the active printers info changed
        this.broadcast.dispatchInternalMessage(51, ips);

        log.d("BillStoreHelper.printerStatusChanged() end");
    }
}
