/*
 * Pairs a SimpleInstancesVO with a Pantry and writes both into one PrintBuilder, under
 * "instancesVO" and "pantry". The values come from the constructor or from the setters.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.SimpleInstancesVO;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;
import com.elnolin.kitchen.bo.Pantry;

public class SimpleInstancesDataProvider extends AbstractPrintDataProvider {


	private static final long serialVersionUID = 5647814919443322230L;
	
	private SimpleInstancesVO instancesVO;

	private Pantry pantry;
	
	public SimpleInstancesDataProvider() {
		
	}
	
	/**
	 * Takes the pantry first and the VO second, the reverse of the field order. Because the two
	 * types differ, swapped arguments fail to compile rather than being silently mixed up.
	 */
	public SimpleInstancesDataProvider(Pantry pantry, SimpleInstancesVO instancesVO) {
		this.instancesVO = instancesVO;
		this.pantry = pantry;
	}

	public SimpleInstancesVO getInstancesVO() {
		return instancesVO;
	}

	public void setInstancesVO(SimpleInstancesVO instancesVO) {
		this.instancesVO = instancesVO;
	}

	
	public Pantry getPantry() {
		return pantry;
	}

	public void setPantry(Pantry pantry) {
		this.pantry = pantry;
	}

	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		printBuilder.put("instancesVO", instancesVO);
		printBuilder.put("pantry", pantry);
	}

}
