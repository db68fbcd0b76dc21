/*
 * Sets up the shared CacheManager, replacing a null key-list name or lifetime with CacheManager's
 * defaults before passing them on.
 */
package com.lorsavan.cache;

/**
 * 缓存初始化
 */
public class Cache {

	/**
	 * @param remote 是否使用远程缓存
	 * @param server 缓存服务端ip以及端口:127.0.0.1:11211
	 * @param keysName 缓存中存放键数据变量名称,null为默认值
	 * @param minutes 缓存默认过期时间(单位:为分钟),null为默认值
	 */
	public static void init(boolean remote, String server, String keysName, Integer minutes) {
		// The remote flag reaches CacheManager negated, so init(true, ...) passes false as the
		// last argument.
		CacheManager.getInstance().init(server, keysName == null ? CacheManager.KEYS_NAME : keysName,
				minutes == null ? CacheManager.DATE_MIN : minutes, !remote);
	}
}
