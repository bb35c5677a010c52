/*
 * Keeps four listener lists and sends each dispatched Message to all of them. Internal listeners
 * are called directly, one after another. Public listeners are each wrapped in a MessageRunnable
 * and handed to ThreadUtils.run, so when they execute depends on that utility. Entries in the once
 * lists stay registered until clearAll runs, because dispatchMessage does not remove them.
 */
package com.elnolin.embed.listener;

import android.os.Message;

import com.elnolin.embed.ui.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegister {

    private List<IInternalMessageListener> internalMessageListeners = new ArrayList<>();
    private List<IInternalMessageListener> onceInternalMessageListeners = new ArrayList<>();
    private List<IMessageListener> listeners = new ArrayList<>();
    private List<IMessageListener> onceListeners = new ArrayList<>();

    public void registOnceListener(IMessageListener messageListener) {
        onceListeners.add(messageListener);
    }

    public void registListener(IMessageListener messageListener) {
        listeners.add(messageListener);
    }

    public void clearAll() {
        listeners.clear();
        onceInternalMessageListeners.clear();
        onceListeners.clear();
        internalMessageListeners.clear();
    }

    /**
     * Empties only the persistent public list; the once lists and the internal listeners are kept.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public void registOnceInternalListener(IInternalMessageListener internalMessageListener) {
        onceInternalMessageListeners.add(internalMessageListener);
    }

    public void registInternalListener(IInternalMessageListener internalMessageListener) {
        internalMessageListeners.add(internalMessageListener);
    }

    /**
     * Empties only the persistent internal list; onceInternalMessageListeners is left as it is.
     */
    public void clearInternalListeners() {
        internalMessageListeners.clear();
    }

    /**
     * Delivery order is once-internal, internal, once-public, then public, so every internal
     * callback returns before any public one is submitted. An exception thrown by an internal
     * listener leaves dispatchMessage and skips all the later loops.
     */
    public void dispatchMessage(Message message) {
        for (IInternalMessageListener internalMessageListener : onceInternalMessageListeners) {
            internalMessageListener.onMessageReceive(message);
        }
        for (IInternalMessageListener internalMessageListener : internalMessageListeners) {
            internalMessageListener.onMessageReceive(message);
        }
        for (IMessageListener messageListener : onceListeners) {
            ThreadUtils.run(new MessageRunnable(message, messageListener));
        }
        for (IMessageListener messageListener : listeners) {
            ThreadUtils.run(new MessageRunnable(message, messageListener));
        }
    }

    /**
     * Binds one message to one listener so the call can run later through ThreadUtils.run; every
     * runnable from a single dispatch shares the same Message instance.
     */
    private class MessageRunnable implements Runnable {
        private Message message;
        private IMessageListener messageListener;

        public MessageRunnable(Message message, IMessageListener messageListener) {
            this.message = message;
            this.messageListener = messageListener;
        }

        @Override
        public void run() {
            messageListener.onMessageReceive(message);
        }
    }
}
