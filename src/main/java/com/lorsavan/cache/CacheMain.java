/*
 * Stores ten keys in both LocalCache and RemoteCache, waits, then reads each key back from both
 * caches and prints the two results.
 */
package com.lorsavan.cache;

/**
 * 缓存示例
 */
public class CacheMain {

	public static void main(String[] args) {
		Cache.init(true, "127.0.0.1:11211", null,null);
		
		for(int i = 0 ; i < 10 ;i++) {
			LocalCache.set("name_"+i, "mail"+i, "30s");
			RemoteCache.set("name_"+i, "mail"+i);
		}
		
		//等待超过本地缓存的过期时间
		try {
			// Sleeps one second longer than the "30s" passed to LocalCache.set.
			Thread.sleep(31* 1000l);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		for(int i = 0 ; i < 10 ;i++) {
			String mail = (String) LocalCache.get("name_"+i);
			String mail1 = (String) RemoteCache.get("name_"+i);
			System.out.println("LocalCache-->"+mail);
			System.out.println("RemoteCache-->"+mail1);
		}
	}
}
