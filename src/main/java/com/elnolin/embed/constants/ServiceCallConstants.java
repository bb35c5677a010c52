/*
 * Holds notification codes and ring types as numeric strings; both groups reuse 1 to 4, so a value
 * such as 2 has meaning only together with its group.
 */
package com.elnolin.embed.constants;

/**
 * <p>消息常量</p>
 */
public interface ServiceCallConstants {
	// 通知方式标签
	public static final String CODE_CALL_WAITOR = "1";
	public static final String CODE_SEND_MESSAGE = "2";
	public static final String CODE_CANCEL_INSTANCE = "3";
	public static final String CODE_URGE_INSTANCE = "4";
	// RingType 铃声类型
	public static final String RING_TYPE_SEND_MESSAGE = "1";
	public static final String RING_TYPE_MANUAL_PAY = "2";
	public static final String RING_TYPE_WATER = "3";
	public static final String RING_TYPE_CHANGE_DISH = "4";
	public static final String RING_TYPE_PAPER = "5";
}
