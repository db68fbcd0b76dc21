/*
 * Uses Short.decode, so "#FF" gives 255, while "40000" is beyond the short range and, like null or
 * malformed text, is rethrown as TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class ShortTransformer extends PropertyTransformer<Short>
{
	public final static ShortTransformer SHARED_INSTANCE = new ShortTransformer();

	@Override
	public Short transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			return Short.decode(value);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}
}
