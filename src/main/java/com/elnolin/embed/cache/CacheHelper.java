/*
 * Wraps an optional CacheManager so that callers can use the cache before one is set, or after it
 * is dropped. Every method forwards to the manager when one is present. Otherwise it does nothing,
 * and get returns null while size returns 0. initCacheManager and destroy bracket the manager's
 * lifetime.
 */
package com.elnolin.embed.cache;

import java.io.Serializable;

public class CacheHelper {
    private CacheManager _cacheManager = null;

    /**
     * 初始化本地缓存
     */
    public void initCacheManager(CacheManager cache) {
        // Only the first manager is kept; later calls are ignored until destroy resets the field.
        if (_cacheManager == null) {
            _cacheManager = cache;
        }
    }

    /**
     * destroy clears the manager's contents before dropping it, so a new manager can then be
     * installed by initCacheManager.
     */
    public void destroy() {
        if (_cacheManager != null)
            _cacheManager.clearAll();
        _cacheManager = null;
    }

    public void remove(Class clazz, Serializable key) {
        if (_cacheManager != null) {
            _cacheManager.remove(clazz, key);
        }
    }

    /**
     * 将SYNC键值对放入缓存
     */
    public void put(Serializable key, Object value) {
        if (_cacheManager != null) {
            _cacheManager.put(key, value);
        }
    }

    /**
     * 从本地缓存中取得SYNC键值对
     * @param key
     * @return
     */
    public <T> T get(Class<T> clazz, Serializable key) {
        // With no manager, every lookup is a miss rather than an error.
        return _cacheManager == null ? null : _cacheManager.get(clazz, key);
    }

    /**
     * 由于缓存大小的限制，重新设置缓存大小将会删除部分缓存
     *
     * @param capacity
     */
    public void setCapacity(Class clazz, int capacity) {
        if (_cacheManager != null)
            _cacheManager.setCapacity(clazz, capacity);
    }

    /**
     * 缓存大小
     *
     * @return
     */
    public int size(Class clazz) {
        // Reports 0 when no manager is set, the same as an empty cache.
        return _cacheManager == null ? 0 : _cacheManager.size(clazz);
    }

    /**
     * 清除一个实例缓存
     */
    public void clear(Class clazz) {
        if (_cacheManager != null)
            _cacheManager.clear(clazz);
    }

    public void clearAll() {
        if (_cacheManager != null)
            _cacheManager.clearAll();
    }

    /**
     * 事务回滚
     */
    public void rollback() {
        if (_cacheManager != null)
            _cacheManager.rollback();
    }

    /**
     * 提交事务
     */
    public void commit() {
        if (_cacheManager != null)
            _cacheManager.commit();
    }

}
