package com.lorsavan.database;

import java.sql.PreparedStatement;

/**
 * 执行处理器
 */
public interface ExecuteHandle {

	/**
	 * 执行前处理
	 * 
	 * @param statement
	 *            PreparedStatement
	 * @throws Exception
	 *             sql异常
	 */
	void handlePreExecuteHandle(PreparedStatement statement) throws Exception;
}
