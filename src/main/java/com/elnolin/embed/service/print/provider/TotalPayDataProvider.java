/*
 * Holds one TotalPayVO and writes it into a PrintBuilder under the key "totalPay". The value is
 * set through the one-argument constructor or through setTotalPayVO.
 */
package com.elnolin.embed.service.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.print.vo.TotalPayVO;
import com.elnolin.embed.service.share.print.provider.AbstractPrintDataProvider;

public class TotalPayDataProvider extends AbstractPrintDataProvider {
	
	private static final long serialVersionUID = 1L;

	private TotalPayVO totalPayVO;

	public TotalPayDataProvider() {
		
	}
	
	public TotalPayDataProvider(TotalPayVO totalPayVO) {
		this.totalPayVO = totalPayVO;
	}

	public TotalPayVO getTotalPayVO() {
		return totalPayVO;
	}

	public void setTotalPayVO(TotalPayVO totalPayVO) {
		this.totalPayVO = totalPayVO;
	}

	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		// Null is written unchanged when neither the constructor argument nor the setter supplied
		// a VO.
		printBuilder.put("totalPay", totalPayVO);
	}

}
