package com.lorsavan.util;

import java.io.InputStream;

/**
 * 远程工具
 *
 */
public class HttpProcessResult {
	/// <summary>
	/// 请求是否成功
	/// </summary>
	public boolean succeed = false;
	/// <summary>
	/// 状态码
	/// </summary>
	public int statusCode = -1;
	/// <summary>
	/// 错误消息，仅当succeed = false时有效
	/// </summary>
	public String errorMessage = "";
	/// <summary>
	/// 响应流，仅当succeed = true时有效
	/// </summary>
	public InputStream stream = null;
}
