/*
 * Turns a numeric message code into a new android.os.Message with the same what value and passes
 * it to dispatchMessage on the ListenerRegister given to the constructor.
 */
package com.elnolin.embed.service.orderpo;

import android.os.Message;

import com.elnolin.embed.listener.ListenerRegister;
import com.elnolin.embed.message.client.IMessageHandler;

import java.util.Set;

/**
 * 将消息分发到监听器
 */
public class OrderpoMessageHandler implements IMessageHandler {

    private ListenerRegister register;
    public OrderpoMessageHandler(ListenerRegister register) {
        this.register = register;
    }

    @Override
    public void doMessage(int what, Set<String> messageIds) {
        // Only codes 1, 2, 5 and 21 are forwarded, each as a fresh Message whose what equals the
        // code. messageIds is never read, so the dispatched Message carries only the code.
        switch (what) {
            case 1:
                Message activeCreatedMsg = new Message();
                activeCreatedMsg.what = 1;
                register.dispatchMessage(activeCreatedMsg);
                break;
            case 2:
                Message instanceMsg = new Message();
                instanceMsg.what = 2;
                register.dispatchMessage(instanceMsg);
                break;
            case 5:
                Message paymentMsg = new Message();
                paymentMsg.what = 5;
                register.dispatchMessage(paymentMsg);
                break;
            case 21:
                Message activePayed = new Message();
                activePayed.what = 21;
                register.dispatchMessage(activePayed);
                break;

            // Any other code, such as 3, is dropped and nothing is dispatched.
            default:
                break;
        }

    }
}
