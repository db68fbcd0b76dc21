/*
 * Parses a boolean from true or yes and from false or no, ignoring case, plus the exact strings 1
 * and 0; any other input, including null, throws TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;

public class BooleanTransformer extends PropertyTransformer<Boolean>
{
	public final static BooleanTransformer SHARED_INSTANCE;

	@Override
	public Boolean transform(String value, Class<?> type) throws TransformationException {
		if (("true".equalsIgnoreCase(value)) || ("1".equals(value)) || ("yes".equalsIgnoreCase(value))) {
			return true;
		}
		if (("false".equalsIgnoreCase(value)) || ("0".equals(value)) || ("no".equalsIgnoreCase(value))) {
			return false;
		}
		throw new TransformationException("Invalid boolean string: " + value);
	}

	static {
		SHARED_INSTANCE = new BooleanTransformer();
	}
}
