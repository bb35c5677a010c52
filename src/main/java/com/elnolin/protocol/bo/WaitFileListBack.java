/*
 * Inherits every WaitFileList column; only getTableName differs, and this TABLE_NAME hides the
 * parent's static one.
 */
package com.elnolin.protocol.bo;

/**
 * 已下载文件: 与待下载文件同样的字段, 存于另一张表
 */
public class WaitFileListBack extends WaitFileList {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITFILELISTBACK";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
