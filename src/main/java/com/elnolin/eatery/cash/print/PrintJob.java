/*
 * Feeds one network printer from a queue of bills on a single thread. The thread waits on a token
 * queue until the printer is marked reachable, then takes bills one at a time, opens a new socket
 * to the printer's IP for each, and streams the bill file in throttled chunks. A sent bill is
 * reported to BillStoreHelper as printed; a bill whose file is missing goes to printFailed and is
 * dropped; any other failure puts it back at the tail of the queue.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.eatery.work.bo.AutoPrintBill;
import com.elnolin.embed.constants.SystemDefaultSetting;
import com.elnolin.embed.exception.FileLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * <P/>
 * 功能描述:单个打印机的打印任务
 */
public class PrintJob implements Runnable {
    /**
     * Minimum milliseconds between the end of one attempt and the start of the next; see the sleep
     * computed in run.
     */
    private static final int ONE_BILL_TIME = 1400;

    /**
     * Buffer size per read; each read that fills it is followed by a one-second pause, capping
     * output near this many bytes per second.
     */
    private static final int maxSizePerSecond = 4096;

    /**
     * Zero until the first attempt, so the first bill is sent without waiting; touched only by the
     * run thread.
     */
    private long lastPrintTime;

    private String printerIp;

    private BillStoreHelper billStoreHelper;

    private BlockingQueue<AutoPrintBill> waitPrintBills;

    /**
     * Wake-up tokens from reachable(); the value carried is not used.
     */
    private BlockingQueue<Integer> blocking;

    /**
     * Volatile so writes by reachable() and unReachable() on the caller's thread are seen by the
     * print thread.
     */
    private volatile boolean isActive;

    private FileLog log = null;

    public PrintJob(String printerIp, BillStoreHelper billStoreHelper, FileLog log) {
        this.printerIp = printerIp;
        this.billStoreHelper = billStoreHelper;
        this.waitPrintBills = new LinkedBlockingQueue<AutoPrintBill>();
        this.blocking = new LinkedBlockingQueue<Integer>();
        this.isActive = false;
        this.log = log;
    }

    public void addAutoPrintBill(AutoPrintBill autoPrintBill) {
        if (autoPrintBill != null) {
            // The queue is unbounded, so add never blocks the caller.
            waitPrintBills.add(autoPrintBill);
            log.e(String.format("PrintJob.addAutoPrintBill() - 添加打印任务！  ip = %s, - file = %s/%s",
                    printerIp, autoPrintBill.getCurrDate(), autoPrintBill.getFilepath()));
        }
    }

    public void reachable() {
        this.isActive = true;

        blocking.add(1);
    }

    public void unReachable() {
        this.isActive = false;

        // a token left from an earlier reachable() would end the wait for the printer at once
        blocking.clear();
    }

    @Override
    public void run() {
        Integer token;

        while (true) {
            if (!isActive) {
                try {
                    // Blocks until reachable() adds a token; an interrupt here ends the thread.
                    token = blocking.take();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    return;
                }

                // Several reachable() calls may have queued several tokens; one is enough.
                blocking.clear();

                isActive = true;
            }

            boolean isSuccess = false;
            Socket client = null;

            try {
                // isActive is checked only before this take(): a bill arriving after the printer
                // went unreachable is still tried once, and a failed try requeues it.
                AutoPrintBill autoPrintBill = waitPrintBills.take();

                if (autoPrintBill != null) {
                    File root = billStoreHelper.getBillRoot().getParentFile();
                    // getBillRoot() is the current day folder, so its parent is the bill root; the
                    // file is then resolved under the bill's own currDate folder.
                    File file = new File(new File(root, autoPrintBill.getCurrDate()), autoPrintBill.getFilepath());
                    log.e(String.format("PrintJob.run() - printer ip = %s, - file = %s/%s",
                            printerIp, autoPrintBill.getCurrDate(), autoPrintBill.getFilepath()));

                    if (!file.exists()) {
                        //没有找到原始账单文件
                        billStoreHelper.printFailed(autoPrintBill);
                        continue;
                    } else {
                        InputStream input = null;

                        try {
                            input = new FileInputStream(file);

                            long now = System.currentTimeMillis();
                            int sleepTime = 0;

                            if (lastPrintTime > 0 && (now - lastPrintTime) < ONE_BILL_TIME) {
                                // Example: the previous attempt ended 500 ms ago, so diff = 1400 -
                                // 500 = 900 ms of sleep; at 1400 ms or more nothing is slept.
                                long diff = ONE_BILL_TIME - (now - lastPrintTime);
                                sleepTime = (int) diff;
                            }

                            if (sleepTime > 0) {
                                Thread.sleep(sleepTime);
                            }

                            byte[] buff = new byte[maxSizePerSecond];

                            ByteArrayOutputStream copy = new ByteArrayOutputStream();

                            client = new Socket();

                            // One-second connect timeout; PRINT_PORT is the same for every
                            // printer.
                            client.connect(new InetSocketAddress(printerIp, SystemDefaultSetting.PRINT_PORT), 1000);

                            OutputStream printer = client.getOutputStream();

                            int len = 0;

                            while ((len = input.read(buff)) != -1) {
                                copy.write(buff, 0, len);

                                printer.write(buff, 0, len);
                                printer.flush();

                                // Example: a 10000-byte file read as 4096, 4096 and 1808 bytes
                                // pauses twice, after each full chunk.
                                if (len == maxSizePerSecond) {
                                    Thread.sleep(1000);
                                }
                            }

                            isSuccess = true;
                            // A completed send or a failure sets lastPrintTime, so the next try
                            // waits for ONE_BILL_TIME.
                            lastPrintTime = System.currentTimeMillis();
                        } catch (FileNotFoundException ex) {
                            log.e("PrintJob.run() FileNotFoundException 文件找不到错误!", ex);
                        } catch (IOException ex) {
                            log.e("PrintJob.run() IOException 输入输出出错!", ex);
                        } catch (InterruptedException ex) {
                            // Rethrown so the outer handler ends the thread; the finally below
                            // runs before it.
                            throw ex;
                        } catch (Throwable ex) {
                            log.e("PrintJob.run() 其它错误!", ex);
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ex) {
                                }
                            }

                            if (isSuccess) {
                                billStoreHelper.sourceBillPrinted(autoPrintBill);
                            } else {
                                // Requeued at the tail, behind bills added since, and retried with
                                // no limit on attempts.
                                waitPrintBills.add(autoPrintBill);
                                lastPrintTime = System.currentTimeMillis();
                            }

                            // A fresh socket is opened for every bill and always closed here.
                            closeSocket(client);
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // Reached from waitPrintBills.take() or from the sleeps; an interrupt during the
                // sleeps requeues the bill before the thread stops.
                log.e("PrintJob.run() InterruptedException", ex);

                closeSocket(client);

                return;
            }
        }

    }

    private void closeSocket(Socket client) {
        //关闭连接
        if (client != null) {
            try {
                client.close();
            } catch (IOException ex) {

            }
        }
    }
}
