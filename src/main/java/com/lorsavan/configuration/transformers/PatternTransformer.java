/*
 * Compiles a property string into a regex Pattern with default flags. A bad expression such as "("
 * throws PatternSyntaxException, which is rethrown as a TransformationException carrying the
 * value.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

import java.util.regex.Pattern;

public class PatternTransformer extends PropertyTransformer<Pattern>
{
	public final static PatternTransformer SHARED_INSTANCE = new PatternTransformer();

	@Override
	public Pattern transform(String value, Class<?> type) throws TransformationException
	{
		try
		{
			return Pattern.compile(value);
		}
		catch (Exception t)
		{
			throw new TransformationException("value = " + value, t);
		}
	}
}
