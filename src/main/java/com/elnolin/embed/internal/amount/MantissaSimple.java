/*
 * Immutable pair of boxed Double values, both fixed by the constructor.
 */
package com.elnolin.embed.internal.amount;

/**
 * 一条尾数处理设置(TailDeal)：尾数 val 处理为 dealVal
 */
public class MantissaSimple {

	private final Double val;

	private final Double dealVal;

	public MantissaSimple(Double val, Double dealVal) {
		this.val = val;
		this.dealVal = dealVal;
	}

}
