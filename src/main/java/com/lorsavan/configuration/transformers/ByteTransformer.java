/*
 * Uses Byte.decode, which accepts decimal, hex with 0x or # and octal with a leading 0, so "0x7F"
 * gives 127 while "128" is out of range and fails.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class ByteTransformer extends PropertyTransformer<Byte>
{
	public final static ByteTransformer SHARED_INSTANCE;

	@Override
	public Byte transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			return Byte.decode(value);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}

	static
	{
		SHARED_INSTANCE = new ByteTransformer();
	}
}
