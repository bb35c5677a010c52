/*
 * Wraps a Facade and forwards notifications to it, building a Notification from name, body and
 * type in the convenience overloads.
 */
package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.INotification;
import com.elnolin.embed.mvc.pattern.INotifier;

/**
 * 中介者, 通过Facade发送通知
 * 
 */
public class Mediator implements INotifier {
    /**
     * facade
     */
    private Facade facade;

    public Mediator(Facade facade) {
        this.facade = facade;
    }

    /**
     * All three overloads do nothing if built with a null facade; the two-argument form sends a
     * null body.
     */
    public void sendNotification(String name, Object body, String type) {
        if (this.facade != null)
            this.facade.sendNotification(new Notification(name, body, type));
    }

    public void sendNotification(String name, String type) {
        if (this.facade != null)
            this.facade.sendNotification(new Notification(name, null, type));
    }

    @Override
    public void sendNotification(INotification notification) {
        if (this.facade != null)
            this.facade.sendNotification(notification);
    }

}
