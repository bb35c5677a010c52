package com.elnolin.embed.service.internal;

import java.util.Date;

/**
 * 单号生成
 */
public interface IOrderCodeGeneratorService {

	/**
	 * 营业日内的内部单号
	 */
	String getInnerCode(Date bizDate);

	/**
	 * 营业日内的外部单号
	 */
	Integer getOutterCode(Date bizDate);
}
