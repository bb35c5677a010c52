/*
 * Holds one InstanceGetBillVO and writes it into a PrintBuilder under the singular key
 * "instanceGetBill". The plural "instanceGetBills" key belongs to the InstanceGetBillsVO provider.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.InstanceGetBillVO;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class InstanceGetBillDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 5647814919443322230L;
	
	private InstanceGetBillVO instanceGetBillVO;
	
	public InstanceGetBillDataProvider() {
		
	}
	
	public InstanceGetBillDataProvider(InstanceGetBillVO instanceGetBillVO) {
		this.instanceGetBillVO = instanceGetBillVO;
	}
	
	public InstanceGetBillVO getInstanceGetBillVO() {
		return instanceGetBillVO;
	}

	public void setInstanceGetBillVO(InstanceGetBillVO instanceGetBillVO) {
		this.instanceGetBillVO = instanceGetBillVO;
	}

	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		// Renaming this key changes the name the value is stored under in the builder. A VO that
		// was never set is written as null.
		printBuilder.put("instanceGetBill", instanceGetBillVO);
	}

}
