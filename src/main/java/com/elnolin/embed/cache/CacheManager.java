/*
 * Keeps per-class key/value caches in two layers: a pending layer and a stable layer. put writes
 * only to the pending layer. commit copies every pending entry into the stable layer and empties
 * the pending layer, while rollback discards the pending layer. get looks in the pending layer
 * first and falls back to the stable one. Each layer is a map from class to an LRUCache, created
 * on demand with capacity 50. A separate read-write lock guards each map. An optional class set
 * limits which classes are cached at all.
 */
package com.elnolin.embed.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 分类缓存管理器
 */
public class CacheManager {
	/**
	 * 默认缓存的大小
	 */
	private final static int DEFAULT_CAPACITY = 50;

	/**
	 * Left null by the no-argument constructor, which makes enableCache accept every class.
	 */
	private Set<Class> enableCacheSet = null;
	/**
	 * Stable layer: only commit fills it, and setCapacity sizes it.
	 */
	private Map<Class, ICache<Serializable, Object>> classCache = null;
	/**
	 * Pending layer: put fills it, and commit or rollback empties it.
	 */
	private Map<Class, ICache<Serializable, Object>> classCacheTemp = null;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    
    /**
     * Guards the pending map on its own, so reads of the stable layer need not wait on pending
     * writes.
     */
    private final ReadWriteLock tempLock = new ReentrantReadWriteLock();
    private final Lock tempReadLock = tempLock.readLock();
    private final Lock tempWriteLock = tempLock.writeLock();
	
	/**
	 * 默认声明所有模型都启用缓存
	 */
	public CacheManager(){
		classCache = new HashMap<Class, ICache<Serializable, Object>>();
		classCacheTemp = new HashMap<Class, ICache<Serializable, Object>>();
	}
	/**
	 * 声明启用缓存的模型
	 * @param clazz
	 */
	public CacheManager(Class... clazz){
		classCache = new HashMap<Class, ICache<Serializable, Object>>();
		classCacheTemp = new HashMap<Class, ICache<Serializable, Object>>();
		enableCacheSet = new HashSet<Class>();
		for (Class c : clazz) {
			enableCacheSet.add(c);
		}
	}
	
	/**
	 * 移除缓存
	 * @param clazz
	 * @param key
	 */
	public void remove(Class clazz,Serializable key){
		try{
			// The key is dropped from the pending layer and then from the stable layer, so neither
			// layer can answer a later get for it.
			tempReadLock.lock();
    		if (classCacheTemp.containsKey(clazz)) {
    			ICache<Serializable, Object> cache = classCacheTemp.get(clazz);
    			cache.remove(key);
    		}
		}finally{
			tempReadLock.unlock();
		}
		
		try{
			readLock.lock();
    		if (classCache.containsKey(clazz)) {
    			ICache<Serializable, Object> cache = classCache.get(clazz);
    			cache.remove(key);
    		}
		}finally{
			readLock.unlock();
		}
	}
	
	/**
	 * 将键值对放入缓存
	 * @param key
	 * @param value
	 */
	public void put(Serializable key,Object value){
		// The cache is chosen by the value's runtime class. For example, an instance of a subclass
		// is stored under the subclass, and get with the parent class will not find it.
		Class clazz = value.getClass();
		if (enableCache(clazz)) {
			try{
				// The write lock is needed because getTempCache may add a new entry to the pending
				// map.
				tempWriteLock.lock();
				ICache<Serializable, Object> cache = getTempCache(clazz);
				cache.put(key, value);
			}finally{
				tempWriteLock.unlock();
			}
		}
	}
	
	
	/**
	 * 当前类是否支持缓存
	 * @param clazz
	 * @return
	 */
	private boolean enableCache(Class clazz) {
		// An explicit class list makes every other class uncached: put ignores it and get returns
		// null.
		return enableCacheSet == null ? true : enableCacheSet.contains(clazz);
	}
	
	/**
	 *获取临时缓存由于缓存容器的大小为固定的，因此需要增加存取锁
	 *@param clazz
	 *@return
	*/
	private ICache<Serializable, Object> getTempCache(Class clazz){
		// Pending caches always get the default capacity of 50, since setCapacity only touches the
		// stable layer.
		if (!classCacheTemp.containsKey(clazz)) {
			ICache<Serializable, Object> cache = new LRUCache<Serializable, Object>(DEFAULT_CAPACITY);
			classCacheTemp.put(clazz, cache);
		}
		return classCacheTemp.get(clazz);
	}
	
	private ICache<Serializable, Object> getCache(Class clazz){
		if (!classCache.containsKey(clazz)) {
			ICache<Serializable, Object> cache = new LRUCache<Serializable, Object>(DEFAULT_CAPACITY);
			classCache.put(clazz, cache);
		}
		return classCache.get(clazz);
	}
	
	/**
	 * 从缓存中取得键值对
	 * @param clazz
	 * @param key
	 * @return
	 */
	public <T> T get(Class<T> clazz , Serializable key){
		// Disabled classes return without taking either lock.
		if (!enableCache(clazz)) {
			return null;
		}
		
		//取得临时缓存
		try{
			tempReadLock.lock();
			ICache<Serializable, Object> cache = classCacheTemp.get(clazz);
			if(cache != null){
				Object result = cache.get(key);
				// A null result from the pending layer falls through, so a pending entry can never
				// hide a stable value by being null.
				if(result != null){
					return (T) result;
				}
			}
		}finally{
			tempReadLock.unlock();
		}

		//取得稳定缓存
		try{
			readLock.lock();
			ICache<Serializable, Object> cache = classCache.get(clazz);
			if(cache != null){
				return (T)cache.get(key);
			}
		}finally{
			readLock.unlock();
		}
		
		return null;
	}
	
	/**
	 * 重新设置当前模型缓存的大小，默认大小为50
	 * @param clazz
	 * @param capacity
	 */
	public void setCapacity(Class clazz,int capacity){
		// The stable cache for the class is replaced by a new empty one rather than trimmed. For
		// example, with 30 committed entries, setCapacity(clazz, 100) leaves size(clazz) at 0.
		if (enableCache(clazz)) {
			try{
				writeLock.lock();
	    		if (classCache.containsKey(clazz)) {
	    			classCache.remove(clazz);
	    		}
	    		ICache<Serializable, Object> cache = new LRUCache<Serializable, Object>(capacity);
	    		classCache.put(clazz, cache);
			}finally{
				writeLock.unlock();
			}
		}
	}
	
	/**
	 * 缓存大小
	 * @param clazz
	 * @return
	 */
	public int size(Class clazz){
		// Only committed entries are counted; values that are put but not yet committed do not
		// change the size.
		if(enableCache(clazz)){
			try{
				readLock.lock();
				ICache<Serializable, Object> cache = classCache.get(clazz);
				if(cache != null){
					return cache.size();
				}
			}finally{
				readLock.unlock();
			}
		}
		return 0;
			
	}
	
	/**
	 * 清除缓存
	 * @param clazz
	 */
	public void clear(Class clazz){
		// The cache objects are emptied in place, so a capacity set earlier through setCapacity is
		// kept.
		if (enableCache(clazz)) {
			try{
				writeLock.lock();
				clearCache(classCache, clazz);
			}finally{
				writeLock.unlock();
			}
			
			try{
				tempWriteLock.lock();
				clearCache(classCacheTemp, clazz);
			}finally {
				tempWriteLock.unlock();
			}
		}
	}
	
    private void clearCache(Map<Class, ICache<Serializable, Object>> cc,Class clazz){		
		if (cc.containsKey(clazz)) {
			ICache<Serializable, Object> cache = cc.get(clazz);
			cache.clear();
		}
    }
	
	/**
	 * 清除所有缓存
	 */
	public void clearAll(){
		// Stable caches are emptied but kept, while the pending map loses its caches entirely.
		try{
			writeLock.lock();
			for (ICache<Serializable, Object> cache : this.classCache.values()) {
				cache.clear();
			}
		}finally{
			writeLock.unlock();
		}
		
		try{
			tempWriteLock.lock();
			classCacheTemp.clear();
		}finally{
			tempWriteLock.unlock();
		}
	}

	/**
	 * 事务回滚，将清除所有临时事务
	 */
	public void rollback(){
		// Every uncommitted put is lost; committed values are untouched.
		try{
			tempWriteLock.lock();
			classCacheTemp.clear();
		}finally{
			tempWriteLock.unlock();
		}
	}
	/**
	 * 提交事务，将临时缓存的键值对放入到稳定缓存中
	 */
	public void commit(){
		// With nothing pending, commit returns without taking any lock.
		if (!classCacheTemp.isEmpty()) {
			try{
				// commit is the only method that holds both locks at once, always the pending lock
				// first and then the stable one.
				tempWriteLock.lock();
				for (Entry<Class, ICache<Serializable, Object>> classEntry : classCacheTemp
						.entrySet()) {
					Class keyClazz = classEntry.getKey();
					ICache<Serializable, Object> vCache = classEntry.getValue();
					Set<Entry<Serializable, Object>> entrys = vCache.getAll();
					if (!entrys.isEmpty()) {
						try{
							writeLock.lock();
							// A class with no setCapacity call gets a stable cache of the default
							// size 50 here, and a committed key overwrites the same key already
							// stored.
							ICache<Serializable, Object> cache = getCache(keyClazz);
							for (Entry<Serializable, Object> entry : entrys) {
								cache.put(entry.getKey(), entry.getValue());
							}
						}finally{
							writeLock.unlock();
						}
					}
				}
				// After copying, the pending layer is emptied, so later gets for these keys are
				// answered by the stable layer.
				classCacheTemp.clear();
			}finally{
				tempWriteLock.unlock();
			}
			
		}
	}

	
}
