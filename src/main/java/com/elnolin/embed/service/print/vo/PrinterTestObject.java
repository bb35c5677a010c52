package com.elnolin.embed.service.print.vo;

import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;

/**
 * 打印测试vo
 * 
 */
public class PrinterTestObject implements Serializable, InterfaceObject {
	/**
	 * Only the type is set here; every sample string keeps its field default until a setter
	 * replaces it.
	 */
	public PrinterTestObject(String type) {
		this.type = type;
	}

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 类型
     */
    private String type;
    
    /**
     * 倍宽倍高字符
     */
    private String w2h2 = "倍宽倍高";
    
    /**
     * 倍宽字符
     */
    private String w2 = "倍宽";
    /**
     * 倍高字符
     */
    private String h2 = "倍高";
    /**
     * 倍高倍宽字符
     */
    private String h2w2 = "倍宽倍高";
    /**
     * 普通字符
     */
    private String comm = "普通字符";
    /**
     * 32
     */
    private String s32 ="--------------------------------";

    
    
    /**
     * 33
     */
    private String s33 ="---------------------------------";
    
    /**
     * 42
     */
    private String s42 ="------------------------------------------";

    
    
    /**
     * 48
     */
    private String s48 ="------------------------------------------------";
    /**
     * 64
     */
    private String s64 ="----------------------------------------------------------------";
    /**
     * @return the type
     */
    public String getType() {
        // type is the only field without a default, so it is null only when null was passed to the
        // constructor or setter.
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the w2h2
     */
    public String getW2h2() {
        return w2h2;
    }

    /**
     * @param w2h2 the w2h2 to set
     */
    public void setW2h2(String w2h2) {
        this.w2h2 = w2h2;
    }

    /**
     * @return the w2
     */
    public String getW2() {
        return w2;
    }

    /**
     * @param w2 the w2 to set
     */
    public void setW2(String w2) {
        this.w2 = w2;
    }

    /**
     * @return the h2
     */
    public String getH2() {
        return h2;
    }

    /**
     * @param h2 the h2 to set
     */
    public void setH2(String h2) {
        this.h2 = h2;
    }

    /**
     * @return the h2w2
     */
    public String getH2w2() {
        return h2w2;
    }

    /**
     * @param h2w2 the h2w2 to set
     */
    public void setH2w2(String h2w2) {
        this.h2w2 = h2w2;
    }

    /**
     * @return the comm
     */
    public String getComm() {
        return comm;
    }

    /**
     * @param comm the comm to set
     */
    public void setComm(String comm) {
        this.comm = comm;
    }

    /**
     * @return the s32
     */
    public String getS32() {
        // Each ruler string holds exactly as many dashes as the number in its name, 32 here; s33,
        // s42, s48 and s64 follow the same rule, and the setters do not check it.
        return s32;
    }

    /**
     * @param s32 the s32 to set
     */
    public void setS32(String s32) {
        this.s32 = s32;
    }

    /**
     * @return the s33
     */
    public String getS33() {
        return s33;
    }

    /**
     * @param s33 the s33 to set
     */
    public void setS33(String s33) {
        this.s33 = s33;
    }

    /**
     * @return the s42
     */
    public String getS42() {
        return s42;
    }

    /**
     * @param s42 the s42 to set
     */
    public void setS42(String s42) {
        this.s42 = s42;
    }

    /**
     * @return the s48
     */
    public String getS48() {
        return s48;
    }

    /**
     * @param s48 the s48 to set
     */
    public void setS48(String s48) {
        this.s48 = s48;
    }

    /**
     * @return the s64
     */
    public String getS64() {
        return s64;
    }

    /**
     * @param s64 the s64 to set
     */
    public void setS64(String s64) {
        this.s64 = s64;
    }

}
