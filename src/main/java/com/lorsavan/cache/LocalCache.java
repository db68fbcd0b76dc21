/*
 * Keeps an in-process cache split into one CachePool per lifetime in seconds. set parses a
 * lifetime such as "30s" and stores into the pool for that lifetime; get sweeps each pool and
 * returns the first hit.
 */
package com.lorsavan.cache;

import com.lorsavan.util.CachePool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地缓存，每种过期时间一个CachePool
 */
public class LocalCache {

	/**
	 * Keyed by the lifetime in seconds, so "60s" and "1m" share one pool.
	 */
	private static final Map<Integer, CachePool<String, Object>> pools = new ConcurrentHashMap<>();

	/**
	 * @param lifetime 过期时间，数字加单位s、m或h，如"30s"
	 */
	public static void set(String key, Object value, String lifetime) {
		pools.computeIfAbsent(toSeconds(lifetime), CachePool::new).cache(key, value);
	}

	/**
	 * 过期的数据先被清除，所以返回null
	 */
	public static Object get(String key) {
		// Map order is unspecified, so a key stored under two lifetimes may return either value.
		for (CachePool<String, Object> pool : pools.values()) {
			pool.washOut();
			Object value = pool.getData(key);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private static int toSeconds(String lifetime) {
		// Everything but the last character must parse as an int, else NumberFormatException; an
		// empty string makes substring(0, -1) throw.
		int number = Integer.parseInt(lifetime.substring(0, lifetime.length() - 1));
		switch (lifetime.charAt(lifetime.length() - 1)) {
		case 's':
			return number;
		case 'm':
			return number * 60;
		case 'h':
			// Example: "2h" gives 2 * 3600 = 7200 seconds.
			return number * 3600;
		default:
			throw new IllegalArgumentException("Invalid lifetime: " + lifetime);
		}
	}
}
