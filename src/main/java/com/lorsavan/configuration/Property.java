/*
 * A runtime-retained field annotation that gives a configuration key, its default value, an
 * optional description and an optional PropertyTransformer class.
 */
package com.lorsavan.configuration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
//注解的作用目标
@Retention(RetentionPolicy.RUNTIME)
//注解的保留位置
public @interface Property {
	public final static String DEFAULT_DESCRIBE = "无描述";
	public final static String DEFAULT_VALUE = "无默认值";
	
	String key();
	
	String defaultValue();
	
	String describe() default DEFAULT_DESCRIBE;
	
	/**
	 * The default is the abstract base class, which PropertyTransformerFactory.newTransformer
	 * treats as no override, so the transformer is then chosen from the field type.
	 */
	Class<? extends PropertyTransformer> propertyTransformer() default PropertyTransformer.class;
}
