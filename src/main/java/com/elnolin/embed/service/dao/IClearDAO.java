/*
 * Declares a single no-argument call for clearing history data.
 */
package com.elnolin.embed.service.dao;

/**
 * 清除历史数据
 */
public interface IClearDAO {

	void clearHistory();
}
