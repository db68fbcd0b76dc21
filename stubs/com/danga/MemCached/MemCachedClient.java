/*
 * Stand-in for the 2.x memcached Java client's MemCachedClient, which is not served by Maven
 * Central. Only the members that com.lorsavan.cache.CacheManager calls are here; each one hands
 * its work to spymemcached through the connection of SockIOPool.getInstance(). As in that client,
 * a failed operation gives false, null or -1 instead of throwing.
 */
package com.danga.MemCached;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import net.spy.memcached.MemcachedClient;
import net.spy.memcached.transcoders.SerializingTranscoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemCachedClient {
	private static final Logger logger = LoggerFactory.getLogger(MemCachedClient.class);

	private final SerializingTranscoder transcoder = new SerializingTranscoder();

	public void setCompressThreshold(long compressThreshold) {
		transcoder.setCompressionThreshold((int) compressThreshold);
	}

	public boolean add(String key, Object value) {
		return add(key, value, null);
	}

	public boolean add(String key, Object value, Date expiry) {
		return answer(() -> client().add(key, seconds(expiry), value, transcoder), key);
	}

	public boolean set(String key, Object value) {
		return set(key, value, null);
	}

	public boolean set(String key, Object value, Date expiry) {
		return answer(() -> client().set(key, seconds(expiry), value, transcoder), key);
	}

	public boolean replace(String key, Object value) {
		return replace(key, value, null);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return answer(() -> client().replace(key, seconds(expiry), value, transcoder), key);
	}

	public Object get(String key) {
		try {
			return client().get(key, transcoder);
		} catch (RuntimeException e) {
			logger.error("get {} is error : ", key, e);
			return null;
		}
	}

	public boolean delete(String key) {
		return answer(() -> client().delete(key), key);
	}

	public boolean keyExists(String key) {
		return get(key) != null;
	}

	/**
	 * Stored as decimal text, the form that the server's incr works on.
	 */
	public boolean storeCounter(String key, long counter) {
		return set(key, String.valueOf(counter));
	}

	public long getCounter(String key) {
		Object value = get(key);
		if (value == null) {
			return -1;
		}
		return Long.parseLong(value.toString().trim());
	}

	public long incr(String key, long inc) {
		try {
			return client().incr(key, inc);
		} catch (RuntimeException e) {
			logger.error("incr {} is error : ", key, e);
			return -1;
		}
	}

	private static MemcachedClient client() {
		return SockIOPool.getInstance().getClient();
	}

	/**
	 * No date means no expiry; a date is sent as absolute unix seconds.
	 */
	private static int seconds(Date expiry) {
		return expiry == null ? 0 : (int) (expiry.getTime() / 1000);
	}

	/**
	 * The operation is started here too, since spymemcached encodes the value before it hands
	 * back the future, and a value it cannot encode throws at once.
	 */
	private static boolean answer(Callable<? extends Future<Boolean>> operation, String key) {
		try {
			return operation.call().get();
		} catch (Exception e) {
			logger.error("memcached operation on {} is error : ", key, e);
			return false;
		}
	}
}
