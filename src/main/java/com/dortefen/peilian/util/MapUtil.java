/*
 * Turns an object into a JSON string by reflecting its declared fields into a String map and then
 * copying that map into a JSONObject.
 */
package com.dortefen.peilian.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {

	/**
	 * 将对象中非空的String字段和Integer字段转换成Map
	 *
	 * @param obj
	 *            待转换的对象
	 * @return 字段名到字段值的映射
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static Map<String, String> object2MapWithoutNull(Object obj)
			throws IllegalArgumentException, IllegalAccessException {

		Map<String, String> map = new HashMap<String, String>();
		// getDeclaredFields covers this class's own fields, static ones included, but not
		// inherited ones.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (int j = 0; j < fields.length; j++) {
			fields[j].setAccessible(true);
			if (fields[j].get(obj) != null) {
				if (fields[j].get(obj) instanceof String
						&& "".equals(fields[j].get(obj)))
					continue;
				// Primitive int fields come back boxed as Integer and are kept, so 0 becomes "0".
				// Other types, such as long or boolean, are dropped.
				if (fields[j].get(obj) instanceof String
						|| fields[j].get(obj) instanceof Integer) {
					map.put(fields[j].getName(), fields[j].get(obj) + "");
				}
			}
		}
		return map;
	}

	public static JSONObject getJSON(Map keyAndValue) {

		Iterator iter = keyAndValue.keySet().iterator();
		JSONObject holder = new JSONObject();
		while (iter.hasNext()) {
			Object next = iter.next();
			try {
				// Keys are turned into strings, and a put that fails is logged and that key is
				// left out.
				holder.put(next + "", keyAndValue.get(next));
			} catch (JSONException e) {
				LOGGER.e("peilian",e.toString());
			}
		}
		return holder;
	}
	
	public static String getJSON(Object keyAndValue) {

		try {
			return getJSON(object2MapWithoutNull(keyAndValue)).toString();
		} catch (IllegalArgumentException e) {
			LOGGER.e("peilian",e.toString());
		} catch (IllegalAccessException e) {
			LOGGER.e("peilian",e.toString());
		}
		
		// Reached only after a reflection error, so callers get null instead of a JSON string.
		return null;

	}
}
