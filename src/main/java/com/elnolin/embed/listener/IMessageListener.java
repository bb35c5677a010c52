/*
 * Callback that ListenerRegister wraps in a Runnable and passes to ThreadUtils.run.
 */
package com.elnolin.embed.listener;

import android.os.Message;

public interface IMessageListener {
    void onMessageReceive(Message message);
}
