/*
 * Uses Float.parseFloat, which ignores surrounding whitespace; a value beyond float range such as
 * "1e50" becomes infinity instead of failing. Null or malformed text throws
 * TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class FloatTransformer extends PropertyTransformer<Float> 
{
	public final static FloatTransformer SHARED_INSTANCE = new FloatTransformer();

	@Override
	public Float transform(String value, Class<?> type) throws TransformationException {
		try {
			return Float.parseFloat(value);
		} catch (Exception t) {
			throw new TransformationException("value = " + value, t);
		}
	}
}
