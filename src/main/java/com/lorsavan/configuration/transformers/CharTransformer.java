/*
 * Converts a property string of exactly one character into a Character, through one shared
 * instance that holds no state.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class CharTransformer extends PropertyTransformer<Character>
{
	public final static CharTransformer SHARED_INSTANCE = new CharTransformer();

	@Override
	public Character transform(String value, Class<?> type) throws TransformationException
	{
		// Exactly one character; "" and "ab" are refused.
		if (value == null || value.length() != 1)
		{
			// A null value is refused here as well, so charAt is never reached with null.
			throw new TransformationException("Invalid char string: " + value);
		}
		return value.charAt(0);
	}
}
