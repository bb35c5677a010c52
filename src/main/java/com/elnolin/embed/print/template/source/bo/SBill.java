/*
 * Mutable container of lines in insertion order; getSlineList returns the live list, so lines
 * added through it skip the back-link that addLine sets.
 */
package com.elnolin.embed.print.template.source.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:SBill
 * </p>
 * <p>
 * Description:源模板中的一联小票，width为打印机每行可打印的字符宽度
 * </p>
 */
public class SBill {

	private int width;

	private List<SLine> slineList = new ArrayList<SLine>();

	public SBill(int width) {
		this.width = width;
	}

	/**
	 * 加入一行，并关联本小票（SLine计算自动宽度时需要小票宽度）
	 */
	public void addLine(SLine line) {
		line.setBill(this);
		slineList.add(line);
	}

	public int getWidth() {
		return width;
	}

	public List<SLine> getSlineList() {
		return slineList;
	}
}
