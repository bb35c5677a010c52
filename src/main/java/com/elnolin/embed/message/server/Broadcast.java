package com.elnolin.embed.message.server;

import android.os.Message;

import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.client.MessageUtils;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends change messages to the connected tablets through the BroadcastHandler and hands them to
 * the local listeners of the ListenerRegister.
 */
public class Broadcast {

    private IBroadcast broadcastHandler;

    private ListenerRegister listenerRegister;

    public Broadcast(BroadcastHandler broadcastHandler, ListenerRegister listenerRegister) {
        this.broadcastHandler = broadcastHandler;
        this.listenerRegister = listenerRegister;
    }

    /**
     * message is in the "key,id|id;key,id" form. It goes out unchanged to the clients, and each key
     * is dispatched locally as a Message (what = key, obj = the id set). A blank message does
     * nothing.
     */
    public void dispatchMessage(String message) {
        if (StringUtils.isBlank(message)) {
            return;
        }
        broadcastHandler.send(message);
        for (Message m : MessageUtils.parseMessages(message)) {
            listenerRegister.dispatchMessage(m);
        }
    }

    /**
     * Dispatches to the local listeners only; nothing is sent to the clients.
     */
    public void dispatchInternalMessage(int what, Set<String> ids) {
        Message message = new Message();
        message.what = what;
        message.obj = ids;
        listenerRegister.dispatchMessage(message);
    }
}
