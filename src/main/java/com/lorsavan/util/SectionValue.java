/*
 * Holds one section of config entries keyed by name. Set creates a ConfigValue on first use and
 * updates it afterwards, and Get returns null for a missing key.
 */
package com.lorsavan.util;

import java.util.HashMap;

public class SectionValue
{
	public HashMap<String, ConfigValue> datas;
	public SectionValue() { datas = new HashMap<>(); }
	
	public final void Set(String key, String value, String comment)
	{
		if(!datas.containsKey(key)) { datas.put(key, new ConfigValue()); }
		datas.get(key).Set(value, comment);
	}
	
	public final ConfigValue Get(String key)
	{
		if(datas.containsKey(key)) { return datas.get(key); }
		return null;
	}
	
	public final void Remove(String key)
	{
		if(datas.containsKey(key)) { datas.remove(key); }
	}
}
