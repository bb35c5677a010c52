/*
 * Outcome of a sync check: a type code, as listed in the class note. Results built with the
 * four-argument constructor also carry the system data version, a data count and a file name.
 */
package com.elnolin.embed.sync;

/**
 * 同步结果. type: 1 需要全量更新, 2 同步失败, 3 强制更新数据库, 4 有更新数据, 5 数据已是最新.
 */
public class SyncResult {

	private int type;

	private String systemDataVersion;

	private int dataCount;

	private String file;

	public SyncResult() {
	}

	/**
	 * Leaves the version and file null and the count at 0, for results that carry only a type.
	 */
	public SyncResult(int type) {
		this.type = type;
	}

	public SyncResult(int type, String systemDataVersion, int dataCount, String file) {
		this.type = type;
		this.systemDataVersion = systemDataVersion;
		this.dataCount = dataCount;
		this.file = file;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSystemDataVersion() {
		return systemDataVersion;
	}

	public void setSystemDataVersion(String systemDataVersion) {
		this.systemDataVersion = systemDataVersion;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}
}
