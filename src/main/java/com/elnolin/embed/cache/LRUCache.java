/*
 * A bounded key-value cache that evicts the least recently accessed entry once it holds more than
 * its capacity, and guards the map with a read-write lock. Values that are Base instances are
 * cloned on put, get and getAll, so callers never hold the stored object itself.
 */
package com.elnolin.embed.cache;

import com.elnolin.bo.Base;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LRUCache<K,V> implements ICache<K,V> {
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private final Lock readLock = lock.readLock();
	private final Lock writeLock = lock.writeLock();

	private Map<K,V> mCache=null;
	private int maxCapacity=0;
	public LRUCache(int capacity){
		if(capacity<=0) {
			throw new RuntimeException("缓存容量不得小于0");
		}
		maxCapacity=capacity;
		// The true flag orders entries by access, and removeEldestEntry drops the head after an
		// insert; with capacity 2, putting a and b, getting a, then putting c evicts b.
		mCache=new LinkedHashMap<K,V>(capacity,0.75f,true){
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size()>maxCapacity;
			}
		};
	}

	@Override
	public void put(K key, V value) {
		try {
			writeLock.lock();
			if(!(value instanceof Base)){
				mCache.put(key,value);
				return ;
			}

			Base c=(Base)value;
			// If cloning fails, the value is not stored and any earlier entry for the key stays.
			try {
				V o=(V)c.clone();
				mCache.put(key,o);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}finally {
			writeLock.unlock();
		}

	}

	@Override
	public V get(K key) {
		try {
			// Takes the write lock because a get on an access-ordered LinkedHashMap moves the
			// entry and so modifies the map.
			writeLock.lock();
			V v=mCache.get(key);
			if(v==null)
				return null;
			if (!(v instanceof Base)) {
				return v;
			}
			Base c=(Base)v;
			try {
				v =(V)c.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				return null;
			}

			return v;
		}finally {
			writeLock.unlock();
		}

	}

	@Override
	public void remove(K key) {
		try {
			writeLock.lock();
			mCache.remove(key);
		}finally {
			writeLock.unlock();
		}

	}

	@Override
	public void clear() {
		try {
			writeLock.lock();
			mCache.clear();
		}finally {
			writeLock.unlock();
		}

	}

	@Override public int size() {
		return mCache.size();
	}

	@Override
	public Set<Map.Entry<K, V>> getAll() {
		try {
			readLock.lock();
			Map<K,V> copy=new LinkedHashMap<K,V>();
			for(Map.Entry<K,V> e:mCache.entrySet()){
				V v=e.getValue();
				if(v instanceof Base){
					try {
						v=(V)((Base)v).clone();
					} catch (CloneNotSupportedException ex) {
						ex.printStackTrace();
						// Entries whose clone fails are left out of the returned copy.
						continue;
					}
				}
				copy.put(e.getKey(),v);
			}
			return copy.entrySet();
		}finally {
			readLock.unlock();
		}

	}
}
