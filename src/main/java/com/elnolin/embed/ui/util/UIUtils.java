/*
 * Helpers that post a single view change to the activity's UI thread through runOnUiThread: adding
 * a child, setting a background resource, or setting visibility.
 */
package com.elnolin.embed.ui.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 界面工具：在UI线程中修改视图，可从任意线程调用
 */
public class UIUtils {

    public static void addView(Activity activity, final LinearLayout parent, final View view) {
        // runOnUiThread runs the change at once when already on the UI thread and queues it
        // otherwise, so from a worker thread the change may not have happened yet when this
        // returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parent.addView(view);
            }
        });
    }

    public static void setBackgroundResource(Activity activity, final View view, final int resid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(resid);
            }
        });
    }

    public static void setVisibility(Activity activity, final View view, final int visibility) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }
}
