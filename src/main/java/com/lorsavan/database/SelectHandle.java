package com.lorsavan.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 查询处理器
 */
public interface SelectHandle {

	/**
	 * 执行前处理
	 * 
	 * @param statement
	 *            PreparedStatement
	 * @throws Exception
	 *             sql异常
	 */
	void handlePreExecuteHandle(PreparedStatement statement) throws Exception;

	/**
	 * 查询处理
	 * 
	 * @param resultSet
	 *            结果集
	 * @param statement
	 *            PreparedStatement
	 * @throws Exception
	 *             sql异常
	 */
	void handleSelect(ResultSet resultSet, PreparedStatement statement) throws Exception;
}
