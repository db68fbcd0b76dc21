/*
 * The instance method delegates to the static render, which prints the trace into a string, causes
 * included, and splits it at LF or CRLF.
 */
package com.lorsavan.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/*	Renders a Throwable as its stack trace, one String per line.
*/
public class DefaultThrowableRenderer implements ThrowableRenderer
{
	@Override
	public String[] doRender(Throwable throwable)
	{
		return render(throwable);
	}

	public static String[] render(Throwable throwable)
	{
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		// The printed trace ends with a line break, and split drops trailing empty strings, so the
		// array has no empty last entry.
		return writer.toString().split("\\r?\\n");
	}
}
