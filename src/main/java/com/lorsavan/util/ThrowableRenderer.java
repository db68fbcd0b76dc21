package com.lorsavan.util;

/*	Classes that renders an Exception as an array of Strings implements this interface.
*/
public interface ThrowableRenderer
{
	/*	Render the specified Throwable as an array of Strings.
	*/
	String[] doRender(Throwable throwable);
}
