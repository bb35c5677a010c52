/*
 * Immutable outcome of a dish merge: a success flag and an id, both fixed at construction.
 */
package com.elnolin.embed.internal.vo;

/**
 * 菜品合并结果: success时changeId为被合并进去的菜品ID
 */
public class MergeResult {

	private boolean success;

	private String changeId;

	public MergeResult(boolean success, String changeId) {
		this.success = success;
		this.changeId = changeId;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getChangeId() {
		return changeId;
	}
}
