/*
 * Uses Integer.decode, so "10", "0x10" and "010" give 10, 16 and 8; malformed text, null or a
 * value outside the int range is wrapped in TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class IntegerTransformer extends PropertyTransformer<Integer>
{
	public final static IntegerTransformer SHARED_INSTANCE = new IntegerTransformer();

	@Override
	public Integer transform(String value, Class<?> type) throws TransformationException {
		try {
			return Integer.decode(value);
		} catch (Exception t) {
			throw new TransformationException("value = " + value, t);
		}
	}
}
