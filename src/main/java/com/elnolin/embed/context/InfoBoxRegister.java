/*
 * Lazily creates and caches one InfoBox and one AlertBox, building each from the stored activity,
 * inflater and container view; only the InfoBox also gets the handler. Each getter is synchronized
 * and replaces its cached box when there is none or when the box no longer reports the stored
 * activity as its context.
 */
package com.elnolin.embed.context;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.common.AlertBox;
import com.elnolin.eatery.deskbook.common.InfoBox;

public class InfoBoxRegister {
    private Activity context;

    private LayoutInflater inflater;

    private FrameLayout globalContainerView;

    private InfoBox infoBox;

    private AlertBox alertBox;

    private Handler handler;

    public InfoBoxRegister(final Activity context, final LayoutInflater inflater,
            final FrameLayout globalContainerView, final Handler handler) {
        this.context = context;
        this.inflater = inflater;
        this.globalContainerView = globalContainerView;
        this.handler = handler;
    }

    public synchronized InfoBox getInfoBox() {
        // The context check is by identity, so a box whose getContext() returns any object other
        // than this exact activity instance is rebuilt.
        if (this.infoBox == null || this.infoBox.getContext() != this.context) {
            this.infoBox = new InfoBox(this.context, this.inflater, this.globalContainerView, this.handler);
        }
        return this.infoBox;
    }

    public synchronized AlertBox getAlertBox() {
        if (this.alertBox == null || this.alertBox.getContext() != this.context) {
            this.alertBox = new AlertBox(this.context, this.inflater, this.globalContainerView);
        }
        return this.alertBox;
    }
}
