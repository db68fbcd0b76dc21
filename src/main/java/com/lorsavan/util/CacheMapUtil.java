/*
 * Wraps CacheManager for values stored as HashMaps. The add methods read the cached map, starting
 * an empty one on null, merge the new entries into it and write the whole map back. That makes
 * each add a read, merge and write sequence rather than one cache call. Every other method passes
 * its arguments unchanged to the matching CacheManager call.
 */
package com.lorsavan.util;

import com.lorsavan.cache.CacheManager;

import java.util.HashMap;

public class CacheMapUtil {
	
	/**
	 * Puts one entry and overwrites an equal mapKey. Example: with {a=1} cached, add(k, b, 2)
	 * stores {a=1, b=2}.
	 */
	public static boolean add(String key, Object mapKey, Object newValue) {
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> value = (HashMap<Object, Object>) CacheManager.get(key);
		if(value == null) {
			value = new HashMap<Object, Object>();
		}
		value.put(mapKey,newValue);
		return CacheManager.set(key, value);
	}

	/**
	 * Merges every entry of obj, with obj's values winning on equal keys; a null obj throws from
	 * putAll.
	 */
	public static boolean add(String key,HashMap<Object,Object> obj) {
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> value = (HashMap<Object, Object>) CacheManager.get(key);
		if(value == null) {
			value = new HashMap<Object, Object>();
		}
		
		value.putAll(obj);
		return CacheManager.set(key, value);
	}

	/**
	 * Performs the same merge as add, but writes the merged map through setForHour with the given
	 * hours.
	 */
	public static boolean addForHour(String key,HashMap<Object, Object> obj, int hours) {
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> value = (HashMap<Object, Object>) CacheManager.get(key);
		if(value == null) {
			value = new HashMap<Object, Object>();
		}
		
		value.putAll(obj);
		return CacheManager.setForHour(key, value, hours);
	}

	/**
	 * Performs the same merge, but writes through setForMin with the given minutes.
	 */
	public static boolean addForMin(String key,HashMap<Object, Object> obj, int mins) {
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> value = (HashMap<Object, Object>) CacheManager.get(key);
		if(value == null) {
			value = new HashMap<Object, Object>();
		}
		
		value.putAll(obj);
		return CacheManager.setForMin(key, value, mins);
	}

	/**
	 * Unlike add, stores the given map as is without reading the cached one.
	 */
	public static boolean set(String key, HashMap<Object, Object> value) {
		return CacheManager.set(key, value);
	}

    public static boolean setForHour(String key, HashMap<Object, Object> value, int hours) {
    	return CacheManager.setForHour(key, value, hours);
    }
    
    public static boolean setForMin(String key, HashMap<Object, Object> value, int mins) {
    	return CacheManager.setForMin(key, value, mins);
    }

    public static boolean replace(String key, HashMap<Object, Object> value) {
    	return CacheManager.replace(key, value);
    }

    public static boolean replaceForHour(String key, HashMap<Object, Object> value, int hours) {
    	return CacheManager.replaceForHour(key, value, hours);
    }

    public static boolean replaceForMin(String key, HashMap<Object, Object> value, int mins) {
    	return CacheManager.replaceForMin(key, value, mins);
    }

	/**
	 * A null from CacheManager.get is returned as null; the unchecked cast does not check entry
	 * types.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<Object, Object> get(String key) {
		return (HashMap<Object, Object>)CacheManager.get(key);
	}

	/**
	 * Makes one get per key in order, so keys[i] fills slot i. A null keys array returns null and
	 * an empty one returns an empty array.
	 */
	public static Object[] getMultiArray(String[] keys) {
		if(keys == null) return null;
		Object[] os = new Object[keys.length];
		for(int i = 0;i < keys.length;i++) {
			os[i] = CacheManager.get(keys[i]);
		}
		return os;
	}

	public static boolean delete(String key) {
		return CacheManager.delete(key);
	}

	public static boolean keyExists(String key) {
		return CacheManager.keyExists(key);
	}

	/**
	 * Counter calls go straight to CacheManager and never touch the map values above.
	 */
	public static boolean storeCounter(String key, long count) {
		return CacheManager.storeCounter(key, count);
	}

	public static long getCounter(String key) {
		return CacheManager.getCounter(key);
	}

	public static long incr(String key, long inc) {
		return CacheManager.incr(key, inc);
	}

}
