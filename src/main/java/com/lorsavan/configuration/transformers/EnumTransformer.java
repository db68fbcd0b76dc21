/*
 * Returns the constant of the enum class passed as type through Enum.valueOf; the name must match
 * exactly, including case, so an unknown name or null throws TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class EnumTransformer extends PropertyTransformer<Enum<?>> {
	public final static EnumTransformer SHARED_INSTANCE = new EnumTransformer();

	@Override
	public Enum<?> transform(String value, Class<?> type) throws TransformationException {
		Class<? extends Enum> clazz = (Class<? extends Enum>) type;
		try {
			return Enum.valueOf(clazz, value);
		} catch (Exception t) {
			throw new TransformationException("value = " + value, t);
		}
	}
}
