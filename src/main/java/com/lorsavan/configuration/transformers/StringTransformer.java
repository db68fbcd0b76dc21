/*
 * Returns the property string unchanged, null included; the target type argument is ignored, and
 * no exception is ever thrown.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class StringTransformer extends PropertyTransformer<String>
{
	public final static StringTransformer SHARED_INSTANCE = new StringTransformer();

	@Override
	public String transform(String value, Class<?> type) throws TransformationException
	{
		return value;
	}
}
