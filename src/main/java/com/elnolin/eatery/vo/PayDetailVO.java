/*
 * Holds one input item: its detail id, the entered data, a numeric input mode and an optional
 * memo. Two constructors differ only in whether the memo is set.
 */
package com.elnolin.eatery.vo;

/**
 * 输入项VO
 */
public class PayDetailVO {

    private String detailId;
    private String inputData;
    /**
     * A primitive short, so it is never null and both constructors always set it.
     */
    private short inputMode;
    // 输入说明
    private String inputMemo;

    /**
     * inputMemo stays null with this constructor.
     */
    public PayDetailVO(String detailId, String inputData, short inputMode) {
        this.detailId = detailId;
        this.inputData = inputData;
        this.inputMode = inputMode;
    }
    
    /**
     * The memo is passed third, before the mode, although the mode field is declared first; with
     * two String arguments side by side, swapping data and memo would still compile.
     */
    public PayDetailVO(String detailId, String inputData, String inputMemo, short inputMode) {
        this.detailId = detailId;
        this.inputData = inputData;
        this.inputMode = inputMode;
        this.inputMemo = inputMemo;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getInputData() {
        return inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }

    public short getInputMode() {
        return inputMode;
    }

    public void setInputMode(short inputMode) {
        this.inputMode = inputMode;
    }

    public String getInputMemo() {
        return inputMemo;
    }

    public void setInputMemo(String inputMemo) {
        this.inputMemo = inputMemo;
    }

}
