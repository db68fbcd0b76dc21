/*
 * Wraps CacheManager for values stored as ArrayLists. The add methods read the cached list,
 * starting an empty one on null, append to it and write the whole list back. Every other method
 * passes its arguments unchanged to the matching CacheManager call.
 */
package com.lorsavan.util;

import com.lorsavan.cache.CacheManager;

import java.util.ArrayList;

public class CacheUtil {

	@SuppressWarnings("unchecked")
	public static boolean add(String key, Object newValue) {
		// If the key holds a value that is not an ArrayList, this cast throws ClassCastException.
		ArrayList<Object> value = (ArrayList<Object>) CacheManager.get(key);
		if(value == null) {
			value = new ArrayList<Object>();
		}
		value.add(newValue);
		return CacheManager.set(key, value);
	}

	@SuppressWarnings("unchecked")
	public static boolean add(String key,ArrayList<Object> value) {
		ArrayList<Object> temp = (ArrayList<Object>) CacheManager.get(key);
		if(temp == null) {
			temp = new ArrayList<Object>();
		}
		
		temp.addAll(value);
		return CacheManager.set(key, temp);
	}

	@SuppressWarnings("unchecked")
	public static boolean addForHour(String key,ArrayList<Object> value, int hours) {
		ArrayList<Object> temp = (ArrayList<Object>) CacheManager.get(key);
		if(temp == null) {
			temp = new ArrayList<Object>();
		}
		// A null value counts as empty, so the call still rewrites the cached list through
		// setForHour.
		if(value == null) {
			value = new ArrayList<Object>();
		}
		
		temp.addAll(value);
		return CacheManager.setForHour(key, temp, hours);
	}

	@SuppressWarnings("unchecked")
	public static boolean addForMin(String key,ArrayList<Object> value, int mins) {
		ArrayList<Object> temp = (ArrayList<Object>) CacheManager.get(key);
		if(temp == null) {
			temp = new ArrayList<Object>();
		}
		// The same null rule applies here, and the list is written through setForMin.
		if(value == null) {
			value = new ArrayList<Object>();
		}
		
		temp.addAll(value);
		return CacheManager.setForMin(key, temp, mins);
	}

	/**
	 * Stores the given list as is, without reading or merging the cached one.
	 */
	public static boolean set(String key, ArrayList<Object> value) {
		return CacheManager.set(key, value);
	}

    public static boolean setForHour(String key, ArrayList<Object> value, int hours) {
    	return CacheManager.setForHour(key, value, hours);
    }
    
    public static boolean setForMin(String key, ArrayList<Object> value, int mins) {
    	return CacheManager.setForMin(key, value, mins);
    }

    public static boolean replace(String key, ArrayList<Object> value) {
    	return CacheManager.replace(key, value);
    }

    public static boolean replaceForHour(String key, ArrayList<Object> value, int hours) {
    	return CacheManager.replaceForHour(key, value, hours);
    }

    public static boolean replaceForMin(String key, ArrayList<Object> value, int mins) {
    	return CacheManager.replaceForMin(key, value, mins);
    }

	/**
	 * A null from CacheManager.get is returned as null; the unchecked cast does not check element
	 * types.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Object> get(String key) {
		return (ArrayList<Object>)CacheManager.get(key);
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
	 * Counter calls go straight to CacheManager and never touch the list values above.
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
