package com.lorsavan.cache;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * 缓存管理
 */
public class CacheManager {
	public static String KEYS_NAME = "key_name"; //缓存中存放键数据的变量名称
	public static String[] CACHE_SERVERS = new String[] { "127.0.0.1:11211" };//缓存服务器地址
	public static int DATE_MIN = 1;//缓存默认过期时间(单位:为分钟)
	/**
	 * Assigned only by init; until it runs, any operation called with isClose false throws
	 * NullPointerException.
	 */
	private static MemCachedClient mcc;

	//是否关闭远程缓存
	private static boolean isClose = false;

	private static CacheManager instance = null;

	/**
	 * Lazily created shared instance. init is the only instance method, so it must be reached
	 * through here.
	 */
	public static CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	private CacheManager() {
	}

	public static boolean isClose() {
		return isClose;
	}
	public static void setClose(boolean isClose) {
		CacheManager.isClose = isClose;
	}

	/**
	 * 将对象以key-value的形式插入,如果该键已存在,该方法不做任何动作
	 * @param key 键
	 * @param value 对象
	 */
	public static boolean add(String key, Object value) {
		// When closed, every method returns without touching mcc: false for writes, null for
		// reads, -1 for counters.
		if (isClose)
			return false;

		return mcc.add(key, value);
	}

	/**
	 * 将对象以key-value的形式插入,如果该键已存在,该方法不做任何动作
	 * @param key 键
	 * @param value 对象
	 * @param dt 过期时间
	 */
	private static boolean add(String key, Object value, Date dt) {
		if (isClose)
			return false;
		
		return mcc.add(key, value, dt);
	}

	/**
	 * 将对象以key-value形式插入,如果该键已存在,该方法不做任何动作
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param valid 缓存超时小时数
	 */
	public static boolean addForHour(String key, Object value ,int valid) {
		if (isClose)
			return false;

		// Expiry is an absolute Date from the local clock, e.g. valid=2 at 10:00 gives 12:00
		// today.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, valid);
		return add(key, value, cal.getTime());
	}

	/**
	 * 将对象以key-value形式插入,如果该键已存在,该方法不做任何动作
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param valid 缓存超时分钟数
	 */
	public static boolean addForMin(String key, Object value ,int valid) {
		if (isClose)
			return false;

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, valid);
		return add(key, value, cal.getTime());
	}

	/**
	 * 将对象以key-value形式插入,如果存在会覆盖原值
	 * @param key 虚拟键
	 * @param value 真实键值
	 */
	public static boolean set(String key, Object value) {
		if (isClose)
			return false;

		return mcc.set(key, value);
	}

	/**
	 * 将对象以key-value形式插入,如果存在会覆盖原值
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param dt 缓存超时日期
	 */
	private static boolean set(String key, Object value, Date dt) {
		if (isClose)
			return false;

		return mcc.set(key, value, dt);
	}

	/**
	 * 将对象以key-value形式插入,如果存在会覆盖原值
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param valid 缓存超时小时数
	 */
	public static boolean setForHour(String key, Object value, int valid) {
		if (isClose)
			return false;

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, valid);
		set(key, value, cal.getTime());
		return set(key, value, cal.getTime());
	}

	/**
	 * 将对象以key-value形式插入,如果存在会覆盖原值
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param valid 缓存超时分钟数
	 */
	public static boolean setForMin(String key, Object value, int valid) {
		if (isClose)
			return false;

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, valid);
		return set(key, value, cal.getTime());
	}
	
	/**
	 * 替换已存在键的值
	 * @param key 虚拟键
	 * @param value 真实键值
	 */
	public static boolean replace(String key, Object value) {
		if (isClose)
			return false;

		return mcc.replace(key, value);
	}

	/**
	 * 替换已存在键的值
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param dt 缓存超时日期
	 */
	private static boolean replace(String key, Object value, Date dt) {
		if (isClose)
			return false;

		return mcc.replace(key, value, dt);
	}

	/**
	 * 替换已存在键的值
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param valid 缓存超时小时数
	 */
	public static boolean replaceForHour(String key, Object value, int valid) {
		if (isClose)
			return false;

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, valid);
		return replace(key, value, cal.getTime());
	}

	/**
	 * 替换已存在键的值
	 * @param key 虚拟键
	 * @param value 真实键值
	 * @param valid 缓存超时分钟数
	 */
	public static boolean replaceForMin(String key, Object value, int valid) {
		if (isClose)
			return false;

		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, valid);
		return replace(key, value, cal.getTime());
	}
	
	/**
	 * 通过一个key得到一个值
	 * @param key 虚拟键
	 */
	public static Object get(String key) {
		if (isClose)
			return null;

		return mcc.get(key);
	}

	/**
	 * 一次得到多个对象
	 * @param keys 虚拟键数组
	 */
	public static Object[] getMultiArray(String[] keys) {
		if (isClose)
			return null;

		// A null array returns null, the same as closed; an empty array gives an empty result.
		if (keys == null)
			return null;
		
		// One round trip per key; os[i] always holds the value for keys[i].
		Object[] os = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			os[i] = mcc.get(keys[i]);
		}
		return os;
	}

	/**
	 * 删除一个缓存
	 * @param key 虚拟键
	 */
	public static boolean delete(String key) {
		if (isClose)
			return false;

		return mcc.delete(key);
	}

	/**
	 * 如果 key存在则返回true
	 */
	public static boolean keyExists(String key) {
		if (isClose)
			return false;

		return mcc.keyExists(key);
	}

	public static boolean storeCounter(String key, long counter) {
		if (isClose)
			return false;

		return mcc.storeCounter(key, counter);
	}

	/**
	 * -1 is returned when closed.
	 */
	public static long getCounter(String key) {
		if (isClose)
			return -1;

		return mcc.getCounter(key);
	}

	/**
	 * -1 is returned when closed.
	 */
	public static long incr(String key, long inc) {
		if (isClose)
			return -1;

		return mcc.incr(key, inc);
	}

	/**
	 * 初始化获取内存实例对象
	 * @param ip 缓存服务端ip以及端口:127.0.0.1:11211
	 * @param keysName 缓存中存放键数据变量名称
	 * @param min 缓存默认过期时间(单位:为分钟)
	 * @param close 是否关闭远程缓存,true为不用远程缓存
	 */
	public void init(String ip, String keysName, int min, boolean close) {
		// Overwrites the public statics, so the server list always holds the single given address.
		CACHE_SERVERS = new String[] { ip };
		KEYS_NAME = keysName;
		DATE_MIN = min;
		isClose = close;  //是否关闭远程缓存

		// 初始化SockIOPool，管理memcached的连接池
		SockIOPool pool = SockIOPool.getInstance();
		pool.setServers(CACHE_SERVERS);

		pool.setInitConn(5);
		pool.setMinConn(5);
		pool.setMaxConn(500);
		// 1000*60*10 = 600000 ms, ten minutes of idle time.
		pool.setMaxIdle(1000 * 60 * 10);

		pool.setMaintSleep(30);

		pool.setNagle(false);
		// 3000 ms is a three-second socket read timeout.
		pool.setSocketTO(3000);
		pool.setSocketConnectTO(0);

		pool.setAliveCheck(true);
		// Every pool setting is made before initialize, which starts the pool with them.
		pool.initialize();

		mcc = new MemCachedClient();
		// 64*1024*2 = 131072 bytes (128 KB); larger values are stored compressed.
		mcc.setCompressThreshold(64 * 1024 * 2);
	}

	/**
	 * Only prints a stack trace for a non-Serializable value. Nothing is thrown to the caller, and
	 * null passes.
	 */
	static void checkSerializable(Object value) {
		if ((value != null) && ((value instanceof Serializable) == false)){
			try {
				throw new CacheException("Cannot cache a non-serializable value of type ");
			} catch (CacheException e) {
				e.printStackTrace();
			}
		}
	}
}
