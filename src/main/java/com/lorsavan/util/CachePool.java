/*
 * Keeps key/value pairs in a shared FastMap, each wrapped with an absolute deadline in
 * milliseconds. The cache and getData calls push an entry's deadline forward by the pool period.
 * Expired entries are not removed on read; washOut removes them. cache and getData call washOut,
 * which scans the whole map at most once per period and calls onDel on any value implementing
 * OnDel before removing its entry.
 */
package com.lorsavan.util;

import javolution.util.FastMap;

public class CachePool<T1, T2> {

	private class DataWrapper {
		private long expireTime;
		private T2 cacheData;

		public DataWrapper(T2 data, int expireTime) {
			this.flush(expireTime);
			this.cacheData = data;
		}

		/**
		 * The deadline must already be strictly past, so an entry whose deadline equals the
		 * current time is still live.
		 */
		public boolean isExpire() {
			if (this.expireTime < System.currentTimeMillis()) {
				return true;
			}
			return false;
		}

		public void flush(int expireTime) {
			this.expireTime = System.currentTimeMillis() + expireTime;
		}

		public T2 getData() {
			return this.cacheData;
		}

		public void setData(T2 data) {
			this.cacheData = data;
		}

	}

	private FastMap<T1, DataWrapper> caches = new FastMap<T1, DataWrapper>()
			.shared();

	private int expireTime;

	private long nextWashTime;

	/**
	 * Copies into a new unshared map, including entries that have expired but have not been swept
	 * yet.
	 */
	public FastMap<T1, T2> getCaches() {
		FastMap<T1, T2> tempmap = new FastMap<T1, T2>();
		for (T1 key : caches.keySet()) {
			DataWrapper tempData = caches.get(key);
			tempmap.put(key, tempData.getData());
		}

		return tempmap;
	}

	public CachePool(int expireTime) {
		// The period is given in seconds and stored in milliseconds, so 30 becomes 30000 and the
		// first sweep may run 30 s after construction. The int multiplication overflows above
		// 2147483 seconds.
		this.expireTime = expireTime * 1000;
		nextWashTime = System.currentTimeMillis() + this.expireTime;
	}

	public void cache(T1 key, T2 data) {
		if (caches.containsKey(key)) {
			DataWrapper temp = caches.get(key);
			temp.setData(data);
			temp.flush(expireTime);
		} else {
			caches.put(key, new DataWrapper(data, expireTime));
		}
		this.washOut();
	}

	public boolean isCache(T1 key) {
		if (caches.containsKey(key)) {
			DataWrapper temp = caches.get(key);
			// Extends the entry by a fixed 50000 ms rather than the pool period, and does not
			// sweep.
			temp.flush(50000);
			return true;
		}

		return false;
	}

	public T2 getData(T1 key) {
		T2 data = null;
		// An entry that has expired but not been swept is still returned, and its deadline is
		// renewed.
		if (caches.containsKey(key)) {
			DataWrapper temp = caches.get(key);
			temp.flush(expireTime);
			data = temp.getData();
		}

		this.washOut();
		return data;
	}

	public void washOut() {
		// Gates the scan so it runs at most once per period however often callers arrive; the next
		// gate is set before scanning.
		if (System.currentTimeMillis() > nextWashTime){
			nextWashTime = System.currentTimeMillis() + expireTime;
			for (T1 key : caches.keySet()) {
				final DataWrapper tmp = caches.get(key);
				if (tmp.isExpire()) {
					if (tmp.getData() instanceof OnDel) {
						((OnDel) tmp.getData()).onDel();
					}
					caches.remove(key);
				}
			}
		}
	}

}
