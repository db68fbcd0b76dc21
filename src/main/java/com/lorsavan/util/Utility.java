/*
 * Reflection-free type checks and list copying. IsPrimitive treats the boxed and unboxed boolean
 * and numeric types plus String as primitive; char and Character are not in the set. cloneList
 * rebuilds each database element through its no-argument constructor and set(), while
 * clonePrimitiveList copies only references.
 */
package com.lorsavan.util;

import com.lorsavan.database.DatabaseFieldDataBase;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Utility
{
	private static final Logger logger = LoggerFactory.getLogger(Utility.class);

	/**
	 * 判断对象是否基元类型
	 * 
	 * @param value
	 * @return
	 */
	public static boolean IsPrimitive(final Object value)
	{
		// A null value has no class to test, so it counts as not primitive.
		if (value == null)
		{
			return false;
		}
		return IsPrimitive(value.getClass());
	}

	/**
	 * 判断类是否为基元类型
	 * 
	 * @param type
	 * @return
	 */
	public static boolean IsPrimitive(final Class<?> type)
	{
		if (type == Boolean.class || type == boolean.class
				|| type == Byte.class || type == byte.class
				|| type == Short.class || type == short.class
				|| type == Integer.class || type == int.class
				|| type == Long.class || type == long.class
				|| type == Float.class || type == float.class
				|| type == Double.class || type == double.class
				|| type == String.class
				)
		{
			return true;
		}
		return false;
	}

	/**
	 * 拷贝列表
	 * @param list
	 * @return
	 */
	public static <T extends DatabaseFieldDataBase<T>> List<T> cloneList(final List<T> list)
	{
		List<T> copylist = new ArrayList<T>();
		
		try
		{
			// A null or empty input yields a new empty list, never null.
			if (list != null && list.size() > 0)
			{
				for (T ele : list)
				{
					@SuppressWarnings("unchecked")
					T obj = (T) ele.getClass().newInstance();
					obj.set(ele);
					copylist.add(obj);
				}
			}
			
		}
		catch(Exception e)
		{
			// Any failure is logged and the elements copied so far are returned.
			logger.error("cloneList is error ",e);
		}
		
		return copylist;
	}
	
	/**
	 * 拷贝列表
	 * @param list
	 * @return
	 */
	public static <T> List<T> clonePrimitiveList(final List<T> list)
	{
		List<T> copylist = new ArrayList<T>();
		
		if (list != null && list.size() > 0)
		{
			for (T ele : list)
			{
				// Shallow copy: both lists share the same element objects.
				copylist.add(ele);
			}
		}
		
		return copylist;
	}
}
