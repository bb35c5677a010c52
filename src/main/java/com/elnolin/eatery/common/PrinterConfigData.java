/*
 * Supplies fixed choice lists for printer setup: word counts from 32 to 64, label sizes and
 * printer types, each NameItemVO pairing a key with a Chinese display text.
 */
package com.elnolin.eatery.common;

import com.elnolin.eatery.vo.NameItemVO;

public class PrinterConfigData {

    public static final String CUSTOMPRINTER = "CUSTOMPRINTER";

    private static final String[] wordNums = new String[]{"32", "33", "38", "40", "42", "48", "64"};

    /**
     * Each label key carries the width and height in millimetres that its display text shows;
     * label_w40_h30 is 40 by 30 mm.
     */
    private static final NameItemVO[] labelModels = new NameItemVO[]{new NameItemVO("label_w40_h30", "宽40mm,高30mm"), new NameItemVO("label_w40_h20", "宽40mm,高20mm"), new NameItemVO("label_w58_h40", "宽58mm,高40mm"), new NameItemVO("label_w68_h35", "宽68mm,高35mm")};

    private static final NameItemVO[] typeModels = new NameItemVO[]{new NameItemVO("0", "通用打印机"), new NameItemVO("1", "钻木打印机")};

    public static String[] getWordNums() {
        return wordNums;
    }

    public static NameItemVO[] getLabelModels() {
        return labelModels;
    }

    public static NameItemVO[] getTypeModels() {
        return typeModels;
    }
}
