/*
 * HashMap-backed value store keyed by an int (boxed to Integer) or a non-empty String. The
 * no-argument SetValue and GetValue use a default slot under the empty-string key, which the
 * String overloads reject, so only they can reach it. Integer 1 and String "1" are separate keys.
 */
package com.lorsavan.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Values
{
	private static final Logger logger = LoggerFactory.getLogger(Values.class);

	private Map<Object, Object> mValues = new HashMap<Object, Object>();

	public void SetValue(final Object value)
	{
		SetValue_impl("", value);
	}

	public void SetValue(final int key, final Object value)
	{
		SetValue_impl(key, value);
	}

	public void SetValue(final String key, final Object value)
	{
		if (string.IsNullOrEmpty(key))
		{
			logger.error("key is null or empty");
			return;
		}
		SetValue_impl(key, value);
	}

	void SetValue_impl(final Object key, final Object value)
	{
		mValues.put(key, value);
	}

	public Object GetValue()
	{
		return GetValue_impl("");
	}

	public Object GetValue(final int key)
	{
		return GetValue_impl(key);
	}

	public Object GetValue(final String key)
	{
		if (string.IsNullOrEmpty(key))
		{
			logger.error("key is null or empty");
			return null;
		}
		return GetValue_impl(key);
	}

	Object GetValue_impl(final Object key)
	{
		// Returns null both for a missing key and for a stored null value.
		if (mValues.containsKey(key))
		{
			return mValues.get(key);
		}
		return null;
	}

	public void ClearValue()
	{
		mValues.clear();
	}
}
