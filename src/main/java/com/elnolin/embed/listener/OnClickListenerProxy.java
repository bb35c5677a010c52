package com.elnolin.embed.listener;

import android.view.View;

import com.elnolin.embed.exception.IExceptionHandler;

/**
 * Runs the wrapped listener and hands any exception it throws to the exception handler. With a
 * null handler the exception propagates as before.
 */
public class OnClickListenerProxy implements View.OnClickListener {

    private View.OnClickListener listener;
    private IExceptionHandler exceptionHandler;

    public OnClickListenerProxy(View.OnClickListener listener, IExceptionHandler exceptionHandler) {
        this.listener = listener;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void onClick(View v) {
        try {
            listener.onClick(v);
        } catch (RuntimeException e) {
            if (exceptionHandler == null) {
                throw e;
            }
            exceptionHandler.handlerException(e);
        }
    }
}
