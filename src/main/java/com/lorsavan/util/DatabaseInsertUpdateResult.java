package com.lorsavan.util;

/**
 * 插入或者更新结果
 */
public class DatabaseInsertUpdateResult {
	/**
	 * 是否成功
	 */
	public boolean succeed = false;
	/**
	 * 影响的数量
	 */
	public int count;
	/**
	 * 插入的identity
	 */
	public Long identity;
}
