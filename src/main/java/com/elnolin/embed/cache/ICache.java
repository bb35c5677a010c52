package com.elnolin.embed.cache;

import java.util.Map;
import java.util.Set;

public interface ICache<K,V> {
	/**
	 * 放入缓存
	 * @param key
	 * @param value
	 */
	public void put(K key,V value);

	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public V get(K key);

	/**
	 * 删除某项缓存
	 * @param key
	 */
	public void remove(K key);

	/**
	 * 清空所有缓存
	 */
	public void clear();

	/**
	 * Returns the number of entries currently held.
	 */
	public int size();

	/**
	 * 返回所有项
	 * @return
	 */
	public Set<Map.Entry<K,V>> getAll();
}
