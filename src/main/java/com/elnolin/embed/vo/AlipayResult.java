/*
 * A Serializable type that declares no fields or methods beyond serialVersionUID.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;

/**
 * 支付宝支付结果
 */
public class AlipayResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
