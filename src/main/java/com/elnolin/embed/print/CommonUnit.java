/*
 * Groups child units under an optional command: the provider's entry for cmd, if there is one,
 * brackets the children, which print in insertion order.
 */
package com.elnolin.embed.print;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用组合单元
 * 
 */
public class CommonUnit implements IUnit {

    private String cmd;

    private List<IUnit> unitList;

    /**
     * Only this constructor creates its own list; the other keeps the caller's list, and addUnit
     * appends to it.
     */
    public CommonUnit(String cmd) {
        this.cmd = cmd;
        unitList = new ArrayList<IUnit>();
    }

    public CommonUnit(String cmd, List<IUnit> unitList) {
        this.cmd = cmd;
        this.unitList = unitList;
    }

    public void addUnit(IUnit unit) {
        unitList.add(unit);
    }

    @Override
    public void print(OutputStream out, ICommonProvider commonProvider) {
        if (commonProvider == null) {
            throw new PrintException("MULTI_003310!");
        }
        Common common = commonProvider.getCommond(cmd);
        // A cmd with no provider entry is allowed, and the children then print without surrounding
        // bytes.
        if (common != null) {
            common.printBegin(out);
        }
        for (IUnit unit : unitList) {
            unit.print(out, commonProvider);
        }
        if (common != null) {
            common.printEnd(out);
        }
    }

}
