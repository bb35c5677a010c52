/*
 * Keeps tail-handling settings in a list, in the order addMantissa is called.
 */
package com.elnolin.embed.internal.amount;

import java.util.ArrayList;
import java.util.List;

/**
 * 尾数处理链，按加入顺序(SORTCODE升序)保存尾数处理设置
 */
public class MantissaChain {

	private final List<MantissaSimple> mantissas = new ArrayList<MantissaSimple>();

	public void addMantissa(MantissaSimple mantissa) {
		mantissas.add(mantissa);
	}

}
