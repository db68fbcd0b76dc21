/*
 * Converts between objects and JSON text with one shared Gson instance and one shared parser. A
 * null object becomes "", while null or empty JSON becomes null or an empty list.
 */
package com.lorsavan.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil 
{
	private static final Logger logger = LoggerFactory.getLogger(JsonUtil.class);
	private static final Gson gson = new Gson();
	private static final JsonParser parser = new JsonParser();
	
	public static String ObjectToJson(Object object) {
		if(object==null) { return ""; }
		
		return gson.toJson(object);
	}
	
	public static <T> T JsonToObject(String json, Class<T> clazz) {
		
		// Empty input and JSON that fails to parse both give null; parse failures are also logged.
		if(string.IsNullOrEmpty(json)) { return null; }
		try {
			return gson.fromJson(json, clazz);
		} catch(Exception e) { 
			logger.error("JsonToObject is error json : {}  error : {}", json, e); }
		
		return null;
	}
	
	public static <T> List<T> JsonToObjectArray(String json, Class<T> clazz) {
		
		List<T> ret = new ArrayList<>();
		if(string.IsNullOrEmpty(json)) { return ret; }
		
		// Unlike JsonToObject, nothing is caught here. Text that is not valid JSON, or is not an
		// array, throws to the caller; for example "{}" fails at getAsJsonArray.
		JsonArray jsonArray = parser.parse(json).getAsJsonArray();
		for(JsonElement element : jsonArray) {
			ret.add(gson.fromJson(element, clazz));
		}
		
		return ret;
	}
}
