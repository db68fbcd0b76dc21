/*
 * Base class for converters from a property string to a typed value; the Field overload passes the
 * field's declared type to the abstract Class overload.
 */
package com.lorsavan.configuration;

import java.lang.reflect.Field;

public abstract class PropertyTransformer<T> {

	public T transform(String propertyValue, Field field) throws TransformationException {
		return transform(propertyValue, field.getType());
	}
	
	public abstract T transform(String propertyValue, Class<?> clazzToTransform) throws TransformationException;
}
