package com.lorsavan.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 读取处理器
 */
public interface ReadHandle {

	/**
	 * 读取处理
	 * 
	 * @param resultSet
	 *            结果集
	 * @param statement
	 *            PreparedStatement
	 * @throws Exception
	 *             sql异常
	 */
	void handleRead(ResultSet resultSet, PreparedStatement statement) throws Exception;
}
