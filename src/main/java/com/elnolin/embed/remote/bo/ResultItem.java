package com.elnolin.embed.remote.bo;

/**
 * 同步确认项: 表名, 记录ID, 版本. Written to the cloud as JSON {name, id, lastVer}.
 */
public class ResultItem {

	private String name;

	private String id;

	private Integer lastVer;

	public ResultItem(String name, String id, Integer lastVer) {
		this.name = name;
		this.id = id;
		this.lastVer = lastVer;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public Integer getLastVer() {
		return lastVer;
	}
}
