/*
 * Holds one KindMenuStat and writes it into a PrintBuilder under the short key "stat". The key
 * differs from the type name, so whatever reads the builder must look up "stat".
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.KindMenuStat;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class KindMenuStatDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 5647814919443322230L;
	
	private KindMenuStat kindMenuStat;
	
	public KindMenuStatDataProvider() {
		
	}
	
	public KindMenuStatDataProvider(KindMenuStat kindMenuStat) {
		this.kindMenuStat = kindMenuStat;
	}

	public KindMenuStat getKindMenuStat() {
		return kindMenuStat;
	}
	
	public void setKindMenuStat(KindMenuStat kindMenuStat) {
		this.kindMenuStat = kindMenuStat;
	}



	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		// A null stat, left by the no-arg constructor when setKindMenuStat is never called, is put
		// unchanged.
		printBuilder.put("stat", kindMenuStat);
	}

}
