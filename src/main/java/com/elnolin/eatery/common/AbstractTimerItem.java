/*
 * Lets a subclass reset its selection state once, three seconds after each startTiming call, by
 * posting a delayed task to a given Android Handler.
 */
package com.elnolin.eatery.common;

import android.os.Handler;

public abstract class AbstractTimerItem {

    public static final int HIDING_DELAY = 3 * 1000;

    /**
     * 启动定时管理函数
     */
    protected void startTiming(Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //恢复选择状态
                resetSelectStatus();
            }
        }, HIDING_DELAY);
    }

    /**
     * 重置select标记
     */
    protected abstract void resetSelectStatus();


}
