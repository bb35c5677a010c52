/*
 * Callback that ListenerRegister.dispatchMessage calls directly on the dispatching thread.
 */
package com.elnolin.embed.listener;

import android.os.Message;

public interface IInternalMessageListener {
    void onMessageReceive(Message message);
}
