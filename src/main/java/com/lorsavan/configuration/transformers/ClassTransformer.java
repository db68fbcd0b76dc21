/*
 * Turns a fully qualified class name into its Class, wrapping any failure, such as an unknown
 * name, as a TransformationException whose message includes the value.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class ClassTransformer extends PropertyTransformer<Class<?>>
{
	public final static ClassTransformer SHARED_INSTANCE = new ClassTransformer();

	@Override
	public Class<?> transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			// Class.forName uses the caller's class loader and initializes the class, so its
			// static initializers run here.
			return Class.forName(value);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}
}
