/*
 * A checked exception for cache failures that carries only a message, with no cause.
 */
package com.lorsavan.cache;

/**
 * 缓存异常
 */
public class CacheException extends Exception {

	public CacheException(String message) {
		super(message);
	}
}
