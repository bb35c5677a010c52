/*
 * Serializable value holder for one label's content: dish name, unit price, quantity, preparation
 * memo, and delivery phone and address, exposed through plain getters and setters.
 */
package com.elnolin.embed.service.share.print.vo;

import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;

/**
 * 标签打印内容. Label templates read the getters.
 */
public class Label implements Serializable, InterfaceObject {
    private static final long serialVersionUID = 1L;
    private String name;// 菜名
    /**
     * Boxed, so an unset price stays null, unlike num, which is a primitive and starts at 0.
     */
    private Double price;// 单价
    private double num;// 数量
    private String memo;// 做法,规格,口味
    private String tel;// 外卖电话
    private String addr;// 外卖地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
