/*
 * Starts background tasks. When a handler is given, run wraps the task so that any Exception goes
 * to the handler, then starts it on a new daemon thread. An AbstractLazyView run from the main
 * looper thread is executed inline instead. SHARE_THREAD_POLICY is a permit-all StrictMode policy,
 * built once for callers to install.
 */
package com.elnolin.embed.ui.util;

import android.os.Looper;
import android.os.StrictMode;

import com.elnolin.embed.core.ui.AbstractLazyView;
import com.elnolin.embed.exception.IExceptionHandler;

/**
 * 线程工具：把任务放到新线程中执行
 */
public class ThreadUtils {

    /**
     * 允许在当前线程访问网络和磁盘的策略
     */
    public static final StrictMode.ThreadPolicy SHARE_THREAD_POLICY = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();

    public static void run(Runnable runnable) {
        // With no handler, an exception is left uncaught and ends the new thread.
        run(runnable, null);
    }

    /**
     * 每个任务一个新线程（任务中可能执行Looper.loop()而不再返回），异常交给exceptionHandler处理。
     * 在UI线程中构造的AbstractLazyView例外：直接在当前线程执行完初始化再返回，
     * 构造方法之后的调用即可使用初始化好的视图。
     */
    public static void run(final Runnable runnable, final IExceptionHandler exceptionHandler) {
        Runnable task = runnable;
        if (exceptionHandler != null) {
            task = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        exceptionHandler.handlerException(e);
                    }
                }
            };
        }
        if (runnable instanceof AbstractLazyView && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        Thread thread = new Thread(task);
        // Daemon, so these threads do not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }
}
