/*
 * A thin static front over CacheManager: set checks that the value is serializable and then stores
 * it for the default minutes, and get reads it back.
 */
package com.lorsavan.cache;

/**
 * 远程缓存(memcached)
 */
public class RemoteCache {

	/**
	 * 以默认过期时间(CacheManager.DATE_MIN分钟)存储数据
	 */
	public static boolean set(String key, Object value) {
		CacheManager.checkSerializable(value);
		return CacheManager.setForMin(key, value, CacheManager.DATE_MIN);
	}

	public static Object get(String key) {
		return CacheManager.get(key);
	}
}
