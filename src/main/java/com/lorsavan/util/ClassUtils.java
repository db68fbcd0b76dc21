/*
 * Puts isAssignableFrom in subtype-first argument order; a null argument throws
 * NullPointerException.
 */
package com.lorsavan.util;

public class ClassUtils
{
	/**
	 * True when clazz is superClass, or extends or implements it.
	 */
	public static boolean isSubclass(Class<?> clazz, Class<?> superClass)
	{
		return superClass.isAssignableFrom(clazz);
	}
}
