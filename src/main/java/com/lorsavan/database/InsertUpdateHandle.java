package com.lorsavan.database;

import java.sql.PreparedStatement;

/**
 * 更新处理器
 */
public interface InsertUpdateHandle {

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
