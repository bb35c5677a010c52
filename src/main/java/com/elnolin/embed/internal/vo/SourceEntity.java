/*
 * Holds a source id and a memo, exposed through getters only.
 */
package com.elnolin.embed.internal.vo;

/**
 * 操作日志的子对象
 */
public class SourceEntity {

	private String sourceId;

	private String memo;

	public String getSourceId() {
		return sourceId;
	}

	public String getMemo() {
		return memo;
	}
}
