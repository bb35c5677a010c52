/*
 * Lazily builds and caches one instance of each dialog-style box, all sharing the stored
 * application, activity, inflater and container view. Each synchronized getter constructs its box
 * on the first call and returns that same object afterwards. ProgressBarBox is the one exception:
 * it is rebuilt whenever its getContext() is not the stored activity. The boxes take different
 * subsets of the stored references; MessageBox, for example, needs only the inflater and
 * container.
 */
package com.elnolin.embed.context;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.common.MenuKindProgress;
import com.elnolin.eatery.deskbook.common.MessageBox;
import com.elnolin.eatery.deskbook.common.NumInputBox;
import com.elnolin.eatery.deskbook.common.PermissionBox;
import com.elnolin.eatery.deskbook.common.ProgressBarBox;
import com.elnolin.eatery.deskbook.common.ProgressBox;
import com.elnolin.eatery.deskbook.common.SendPasswordBox;

/**
 * The getters lock on this register, so two threads asking for the same box at once still get one
 * shared instance.
 */
public class MainBoxRegister {
    private DeskBookApplication application;

    private Activity context;

    private LayoutInflater inflater;

    private FrameLayout globalContainerView;

    private MessageBox messageBox;

    private PermissionBox permissionBox;

    private ProgressBox progressBox;

    private ProgressBarBox progressBarBox;

    private SendPasswordBox sendPasswordBox;

    private MenuKindProgress menuKindProgress;

    private NumInputBox numInputBox;

    public MainBoxRegister(final DeskBookApplication application, final Activity context,
            final LayoutInflater inflater, final FrameLayout globalContainerView) {
        this.application = application;
        this.context = context;
        this.inflater = inflater;
        this.globalContainerView = globalContainerView;
    }

    public synchronized MessageBox getMessageBox() {
        // There is only a null check, so a MessageBox made once is reused for the life of this
        // register.
        if (this.messageBox == null) {
            this.messageBox = new MessageBox(this.inflater, this.globalContainerView);
        }
        return this.messageBox;
    }

    /**
     * Unlike PermissionBoxRegister, this getter does not compare contexts, so the first
     * PermissionBox is kept even if its context changes.
     */
    public synchronized PermissionBox getPermissionBox() {
        if (this.permissionBox == null) {
            this.permissionBox = new PermissionBox(this.application, this.context, this.inflater,
                    this.globalContainerView);
        }
        return this.permissionBox;
    }

    public synchronized ProgressBox getProgressBox() {
        if (this.progressBox == null) {
            this.progressBox = new ProgressBox(this.context, this.inflater, this.globalContainerView);
        }
        return this.progressBox;
    }

    public synchronized SendPasswordBox getSendPasswordBox() {
        if (this.sendPasswordBox == null) {
            this.sendPasswordBox = new SendPasswordBox(this.application, this.inflater, this.globalContainerView);
        }
        return this.sendPasswordBox;
    }

    public synchronized NumInputBox getNumInputBox() {
        if (this.numInputBox == null) {
            this.numInputBox = new NumInputBox(this.application, this.context, this.inflater, this.globalContainerView);
        }
        return this.numInputBox;
    }

    public synchronized MenuKindProgress getMenuKindProgress() {
        if (this.menuKindProgress == null) {
            this.menuKindProgress = new MenuKindProgress(this.application, this.inflater, this.globalContainerView);
        }
        return this.menuKindProgress;
    }
    
    public synchronized ProgressBarBox getProgressBarBox() {
        // Identity comparison: the cached bar is replaced whenever its context is any object other
        // than this register's activity.
        if (this.progressBarBox == null || this.progressBarBox.getContext() != this.context) {
            this.progressBarBox = new ProgressBarBox(this.context, this.inflater, this.globalContainerView);
        }
        return this.progressBarBox;
    }
}
