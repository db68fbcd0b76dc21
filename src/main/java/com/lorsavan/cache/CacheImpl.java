package com.lorsavan.cache;

import java.util.Map;

/**
 * 缓存接口
 */
public interface CacheImpl {

    /**
     * 存储数据
     * @param key 键
     * @param value 值
     */
    public void add(String key, Object value, int expireTime);
    
    /**
     * 存储数据
     * @param key 键
     * @param value 值
     * @return 存储成功时返回true，失败时返回false
     */
    public boolean safeAdd(String key, Object value, int expireTime);
    
    /**
     * 存储数据
     * @param key 键
     * @param value 值
     */
    public void set(String key, Object value, int expireTime);
    
    /**
     * 存储数据
     * @param key 键
     * @param value 值
     * @return 存储成功时返回true，失败时返回false
     */
    public boolean safeSet(String key, Object value, int expireTime);
    
    
    /**
     * 替换缓存对象
     * @param key 键名
     * @param value 替换后的值 
     */
    public void replace(String key, Object value, int expireTime);
    
    /**
     * 替换缓存对象
     * @param key 键名
     * @param value 替换后的值
     * @return 替换成功时返回true，失败时返回false
     */
    public boolean safeReplace(String key, Object value, int expireTime);
    
    /**
     * 根据键名取出缓对象
     * @param key 键名
     * @return 返回从缓存中取出的object对象,否则为null
     */
    public Object get(String key);
    
    /**
     * 根据键名数组取出缓数据
     * @param keys 键名数组
     * @return 返回键名与数据的Map
     */
    public Map<String, Object> get (String[] keys);
    
    /**
     * 自增计数器
     * @param key 计数器名称
     * @param by 增加的值
     */
    public  long incr(String key, int by);
    
    /**
     * 自减计数器
     * @param key 计数器名称
     * @param by 减小的值
     */
    public  long decr(String key, int by);
    
    
    /**
     * 清除所有缓存数据
     */
    public  void clear();
    
    /**
     * 根据键名删除缓存中的对象
     * @param key 键名
     */
    public  void delete(String key);
    
    /**
     * 根据键名删除缓存中的对象
     * @param key 键名
     * @return 删除成功时返回true，失败时返回false
     */
    public  boolean safeDelete(String key);
    
    
    /**
     * 停止缓存服务
     */
    public void stop();
	
}
