/*
 * Contract for objects that put the data a print template reads into a PrintBuilder.
 */
package com.elnolin.embed.service.share.print.provider;

import com.elnolin.embed.print.template.PrintBuilder;

/**
 * 打印数据提供者：把模板所需的数据放入PrintBuilder
 */
public interface IPrintDataProvider {

	void write(PrintBuilder printBuilder);
}
