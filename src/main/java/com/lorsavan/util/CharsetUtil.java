/*
 * Holds the UTF-8 name and its Charset; Config uses the Charset to decode byte buffers.
 */
package com.lorsavan.util;

import java.nio.charset.Charset;

/**
 * 字符编码工具
 * 
 */
public class CharsetUtil {
	public static final String defaultCharset = "UTF-8";

	public static final Charset defaultEncoding = Charset
			.forName(defaultCharset);
}
