/*
 * Exposes its line list directly; callers fill it by adding to the returned list.
 */
package com.elnolin.embed.print.template.target.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排版后的一联小票，由若干输出行组成
 */
public class TBill {
    private List<TLine> lineList = new ArrayList<TLine>();

    public List<TLine> getLineList() {
        return lineList;
    }
}
