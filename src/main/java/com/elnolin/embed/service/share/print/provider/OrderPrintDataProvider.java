/*
 * Print data for an order: the shared base entries plus the OrderVO given at construction, put
 * under "order". A null OrderVO is put as null.
 */
package com.elnolin.embed.service.share.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.share.print.vo.OrderVO;

public class OrderPrintDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 1L;

	private OrderVO orderVO;

	public OrderPrintDataProvider(OrderVO orderVO) {
		this.orderVO = orderVO;
	}

	/**
	 * Templates read the order under "order".
	 */
	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		printBuilder.put("order", orderVO);
	}

}
