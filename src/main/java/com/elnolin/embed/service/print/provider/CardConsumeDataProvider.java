/*
 * Holds one CardConsume and writes it into the PrintBuilder under the key "cardConsume". The value
 * is set through the constructor, or through setCardConsume after the no-arg constructor.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.CardConsume;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class CardConsumeDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 1L;
	
	private CardConsume cardConsume;

	public CardConsumeDataProvider() {
		
	}
	
	public CardConsumeDataProvider(CardConsume cardConsume) {
		this.cardConsume = cardConsume;
	}

	public CardConsume getCardConsume() {
		return cardConsume;
	}

	public void setCardConsume(CardConsume cardConsume) {
		this.cardConsume = cardConsume;
	}

	@Override
	protected void doWrite(PrintBuilder pb) {
		// The field is put as is, so a provider that was never given a value writes null under
		// this key.
		pb.put("cardConsume", cardConsume);
	}

}
