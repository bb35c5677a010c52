/*
 * Lazily builds and caches a PermissionBox for one activity, rebuilding it whenever the cached
 * box's getContext() is not that exact activity object. The getter is synchronized, so concurrent
 * callers share the one instance.
 */
package com.elnolin.embed.context;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.common.PermissionBox;

public class PermissionBoxRegister {

    private DeskBookApplication application;

    private Activity context;

    private LayoutInflater inflater;

    private FrameLayout globalContainerView;

    private PermissionBox permissionBox;

    private Handler handler;

    public PermissionBoxRegister(final DeskBookApplication application, final Activity context,
            final LayoutInflater inflater, final FrameLayout globalContainerView, final Handler handler) {
        this.application = application;
        this.context = context;
        this.inflater = inflater;
        this.globalContainerView = globalContainerView;
        this.handler = handler;
    }

    public synchronized PermissionBox getPermissionBox() {
        // Identity check: a box created for any other context object is discarded and replaced
        // with one bound to the stored activity.
        if (this.permissionBox == null || this.permissionBox.getContext() != this.context) {
            this.permissionBox = new PermissionBox(this.application, this.context, this.inflater, this.globalContainerView);
        }
        return this.permissionBox;
    }
}
