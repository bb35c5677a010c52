/*
 * Mutable implementation of INotification: name, body and type are set by the constructor and each
 * can be replaced later through its setter. The body is an untyped Object, so receivers must cast
 * it to whatever the sender put in.
 */
package com.elnolin.embed.mvc;

import com.elnolin.embed.mvc.pattern.INotification;

/**
 * 通知, 包含名称、消息主体和类型
 * 
 */
public class Notification implements INotification {
    private String name;

    private Object body;

    private String type;

    public Notification(String name, Object body, String type) {
        this.name = name;
        this.body = body;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Object getBody() {
        return body;
    }

    @Override
    public void setBody(Object body) {
        this.body = body;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }
}
