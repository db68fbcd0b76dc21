/*
 * Uses Long.decode, which accepts an optional sign before a 0x, # or leading-zero octal prefix,
 * e.g. "-0x1F" gives -31; failures, including null, become TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class LongTransformer extends PropertyTransformer<Long>
{
	public final static LongTransformer SHARED_INSTANCE = new LongTransformer();

	@Override
	public Long transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			return Long.decode(value);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}
}
