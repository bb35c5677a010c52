/*
 * Template formatting helpers: null yields an empty string, numbers get two decimals, dates follow
 * the caller's pattern.
 */
package com.elnolin.embed.print.template.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Title:FormatUtils
 * </p>
 * <p>
 * Description:模板中以$formatUtils使用的格式化工具
 * </p>
 */
public class FormatUtils {

	/**
	 * 数字保留两位小数，如$formatUtils.format($fee)；null输出空串
	 */
	public String format(Number value) {
		if (value == null) {
			return "";
		}
		// Uses the default locale's decimal separator; 3.14159 becomes 3.14, and 2 becomes 2.00.
		return String.format("%.2f", value.doubleValue());
	}

	/**
	 * 日期按格式输出，如$formatUtils.format($now, "yyyy-MM-dd HH:mm")；null输出空串
	 */
	public String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
