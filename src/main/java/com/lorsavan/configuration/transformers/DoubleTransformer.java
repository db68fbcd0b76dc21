/*
 * Parses with Double.parseDouble, which ignores surrounding whitespace, so " 2.5 " gives 2.5; null
 * or malformed text is rethrown as TransformationException with the value and the cause.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class DoubleTransformer extends PropertyTransformer<Double> 
{
	public final static DoubleTransformer SHARED_INSTANCE;

	@Override
	public Double transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			return Double.parseDouble(value);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}

	static
	{
		SHARED_INSTANCE = new DoubleTransformer();
	}
}
