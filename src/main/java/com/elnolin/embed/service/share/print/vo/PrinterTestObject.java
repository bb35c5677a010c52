/*
 * Holds fixed sample text for a printer test page: a type given to the constructor, labels for the
 * character size modes, and rulers made of dashes. Nothing here formats or prints; other code
 * reads the values through the getters.
 */
package com.elnolin.embed.service.share.print.vo;

import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;

/**
 * 类功能说明：测试打印内容vo
 */
public class PrinterTestObject implements Serializable, InterfaceObject {
    private static final long serialVersionUID = 1L;
    /**
     * The only value the constructor sets; every other field starts from its initializer and
     * changes only through its setter.
     */
    private String type;
    /**
     * w2h2 and h2w2 start with the same label text.
     */
    private String w2h2 = "倍宽倍高";
    private String w2 = "倍宽";
    private String h2 = "倍高";
    private String h2w2 = "倍宽倍高";
    private String comm = "普通字符";
    /**
     * The rulers differ only in how many dash characters they contain.
     */
    private String s32 = "--------------------------------";
    private String s33 = "---------------------------------";
    private String s42 = "------------------------------------------";
    private String s48 = "------------------------------------------------";
    private String s64 = "----------------------------------------------------------------";

    public PrinterTestObject(String type) {
        super();
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getW2h2() {
        return w2h2;
    }

    public void setW2h2(String w2h2) {
        this.w2h2 = w2h2;
    }

    public String getW2() {
        return w2;
    }

    public void setW2(String w2) {
        this.w2 = w2;
    }

    public String getH2() {
        return h2;
    }

    public void setH2(String h2) {
        this.h2 = h2;
    }

    public String getH2w2() {
        return h2w2;
    }

    public void setH2w2(String h2w2) {
        this.h2w2 = h2w2;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getS32() {
        return s32;
    }

    public void setS32(String s32) {
        this.s32 = s32;
    }

    public String getS33() {
        return s33;
    }

    public void setS33(String s33) {
        this.s33 = s33;
    }

    public String getS42() {
        return s42;
    }

    public void setS42(String s42) {
        this.s42 = s42;
    }

    public String getS48() {
        return s48;
    }

    public void setS48(String s48) {
        this.s48 = s48;
    }

    public String getS64() {
        return s64;
    }

    public void setS64(String s64) {
        this.s64 = s64;
    }
}
