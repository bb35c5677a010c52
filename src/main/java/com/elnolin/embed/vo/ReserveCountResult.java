/*
 * Serializable holder for a daily reservation count, with no fields beyond serialVersionUID.
 */
package com.elnolin.embed.vo;

import java.io.Serializable;

/**
 * 每日预定数
 */
public class ReserveCountResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
