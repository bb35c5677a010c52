/*
 * Declares two ways to add an operation log entry, one with an operator id and one with a
 * validating user id; their parameter order differs.
 */
package com.elnolin.embed.service.dao;

import com.elnolin.embed.internal.vo.SourceEntity;

import java.util.List;

/**
 * 操作日志
 */
public interface ILogDAO {

	void addOpLog(Short action, String sourceId, String oldValue, String newValue, String memo, List<SourceEntity> sourceIds,
			String opUserId);

	void addOpLogByValidateUserId(Short action, String sourceId, String oldValue, String newValue, String memo,
			String validateUserId, List<SourceEntity> sourceIds);
}
