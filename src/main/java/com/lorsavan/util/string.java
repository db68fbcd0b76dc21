/*
 * String helpers: a null-or-empty test, and a formatter that fills SLF4J "{}" placeholders in
 * order. Before formatting, each Throwable argument is replaced by its rendered lines, each
 * followed by the platform line separator.
 */
package com.lorsavan.util;

import org.slf4j.helpers.MessageFormatter;

public class string
{

	public static final String LINE_SEP = System.getProperty("line.separator");
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean IsNullOrEmpty(final String str)
	{
		return null == str || str.isEmpty();
	}

	/**
	 * 格式化字符串
	 * 
	 * @param format
	 * @param args
	 * @return
	 */
	public static String Format(final String format, final Object... args)
	{
		if (string.IsNullOrEmpty(format))
		{
			// Returns early without touching args when there is no pattern.
			return "";
		}
		
		int length = args.length;
		
		for (int i = 0 ; i < length;i++)
		{
			final  Object arg = args[i];
			if (arg instanceof Throwable)
			{
				Throwable e = (Throwable)arg;
				String[] strs = DefaultThrowableRenderer.render(e);
				// If rendering gives null, the Throwable stays in the array and is formatted as it
				// is.
				if (strs != null)
				{
					String ret = "";
					int len = strs.length;
					for (int j = 0 ;j < len; j++)
					{
						ret += strs[j] + LINE_SEP;
					}
					// Writes into the varargs array, which is the caller's own array when one is
					// passed directly.
					args[i] = ret;
				}
				
			}
		}
		return MessageFormatter.arrayFormat(format, args).getMessage();
	}

}
