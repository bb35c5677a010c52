/*
 * Holds one InstanceGetBillsVO and writes it into a PrintBuilder under the key "instanceGetBills".
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.InstanceGetBillsVO;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class InstanceGetBillsDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 5647814919443322230L;
	
	private InstanceGetBillsVO instanceGetBillsVO;
	
	/**
	 * This class has no setter, so a provider made by this constructor keeps a null VO, and
	 * doWrite puts that null as is.
	 */
	public InstanceGetBillsDataProvider() {
		
	}
	
	public InstanceGetBillsDataProvider(InstanceGetBillsVO instanceGetBillsVO) {
		this.instanceGetBillsVO = instanceGetBillsVO;
	}
	
	public InstanceGetBillsVO getInstanceGetBillsVO() {
		return instanceGetBillsVO;
	}

	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		printBuilder.put("instanceGetBills", instanceGetBillsVO);
	}

}
