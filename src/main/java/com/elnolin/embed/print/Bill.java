/*
 * Prints one receipt by writing its lines, in order, between the begin and end bytes of the
 * provider's BILL command.
 */
package com.elnolin.embed.print;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印一联小票
 * 
 */
public class Bill implements IPrint {

    public final static String CMD = "BILL";

    private List<Line> lineList = new ArrayList<Line>();

    public void addLine(Line line) {
        lineList.add(line);
    }

    @Override
    public void print(OutputStream out, ICommonProvider commonProvider) {
        if (commonProvider == null) {
            throw new PrintException("MULTI_003310!");
        }
        // Unlike CommonUnit, this assumes the provider has a BILL entry; a null Common would throw
        // NullPointerException.
        Common common = commonProvider.getCommond(CMD);
        common.printBegin(out);
        for (Line line : lineList) {
            line.print(out, commonProvider);
        }
        common.printEnd(out);
    }
}
