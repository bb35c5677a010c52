/*
 * Pairs a KitchenMessage with a Pantry and writes both into one PrintBuilder, the message under
 * "message" and the pantry under "pantry". Both values can come from the two-argument constructor
 * or from the setters after the no-arg constructor.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;
import com.elnolin.embed.vo.KitchenMessage;
import com.elnolin.kitchen.bo.Pantry;

public class KitchenMessageDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 5647814919443322230L;
	
	private Pantry pantry;

	private KitchenMessage message;
	
	public KitchenMessageDataProvider() {
		
	}
	
	public KitchenMessageDataProvider(Pantry pantry, KitchenMessage message) {
		this.pantry = pantry;
		this.message = message;
	}

	public KitchenMessage getMessage() {
		return message;
	}

	public void setMessage(KitchenMessage message) {
		this.message = message;
	}

	
	public Pantry getPantry() {
		return pantry;
	}

	public void setPantry(Pantry pantry) {
		this.pantry = pantry;
	}

	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		// The two puts are independent: either value may be null if it was never set, and each is
		// written as is.
		printBuilder.put("message", message);
		printBuilder.put("pantry", pantry);
	}

}
