/*
 * TimerTask that, on each run, asks the auto-print service to generate print bills and then print
 * messages, passing PrintHelper's bill store and its current print-file root. Both calls sit in
 * one try block, so a failure in the first skips the second for that run.
 */
package com.elnolin.eatery.cash.print;

import com.elnolin.embed.exception.FileLog;
import com.elnolin.embed.service.internal.IAutoPrintService;

import java.util.TimerTask;

/**
 * 自动分单: 定时把待出品的取菜单和厨房消息生成打印单, 放入PrintHelper当前的打印队列
 */
public class AutoPrintTask extends TimerTask {
    private IAutoPrintService autoPrintService;

    private PrintHelper printHelper;

    private FileLog log;

    public AutoPrintTask(IAutoPrintService autoPrintService, PrintHelper printHelper, FileLog log) {
        this.autoPrintService = autoPrintService;
        this.printHelper = printHelper;
        this.log = log;
    }

    /**
     * A failure is logged and the next run tries again; an exception would end the Timer.
     */
    @Override
    public void run() {
        try {
            // The root is fetched again for each call, so a change of root in PrintHelper takes
            // effect on the next call.
            autoPrintService.generatorPrintBills(printHelper.getBillStoreHelper(), printHelper.getCurrentPrintFileRoot());
            autoPrintService.generatorPrintMsgs(printHelper.getBillStoreHelper(), printHelper.getCurrentPrintFileRoot());
        } catch (Throwable e) {
            log.e("AutoPrintTask.run() 生成打印单出错!", e);
        }
    }
}
