/*
 * Print data for a label: the shared base entries plus one Label object, which is given at
 * construction and put under the key "label".
 */
package com.elnolin.embed.service.share.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;
import com.elnolin.embed.service.share.print.vo.Label;

public class LabelDataProvider extends AbstractPrintDataProvider {

	private static final long serialVersionUID = 1L;

	private Label label;

	public LabelDataProvider(Label label) {
		this.label = label;
	}

	/**
	 * Label templates read the label under "label".
	 */
	@Override
	protected void doWrite(PrintBuilder printBuilder) {
		printBuilder.put("label", label);
	}

}
