/*
 * Builds keys from the entity ID prefix plus 32 hex UUID characters, or the bare UUID when no
 * prefix is set.
 */
package com.elnolin.eatery.helper;

import java.util.UUID;

/**
 * 主键生成器: 实体ID + 32位UUID
 */
public class UUIDGenerator {

	private String entityId;

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public Object generate() {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		return entityId == null ? uuid : entityId + uuid;
	}
}
