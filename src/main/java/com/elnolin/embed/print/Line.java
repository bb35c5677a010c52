/*
 * Prints one line by writing its units in insertion order between the begin and end bytes of the
 * provider's LINE command.
 */
package com.elnolin.embed.print;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印一行数据
 * 
 */
public class Line implements IPrint {
	public final static String CMD = "LINE";

	private List<IUnit> unitList;

	public Line() {
		unitList = new ArrayList<IUnit>();
	}

	/**
	 * Keeps the given list itself, so addUnit appends to the caller's list; a null list makes
	 * addUnit and print throw.
	 */
	public Line(List<IUnit> unitList) {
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

		Common common = commonProvider.getCommond(CMD);
		common.printBegin(out);
		for (IUnit unit : unitList) {
			unit.print(out, commonProvider);
		}
		common.printEnd(out);
	}

}
