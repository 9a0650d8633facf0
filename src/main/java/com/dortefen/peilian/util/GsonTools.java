package com.dortefen.peilian.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads beans from JSON text with Gson. Null text, "null" and text that is not a bean of the
 * class all give null.
 */
public class GsonTools {
	private static final String TAG = "GsonTools";

	public static <T> T getBean(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			LOGGER.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * The beans of a JSON array, in its order.
	 */
	public static <T> List<T> getBeansFromJsonArray(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (Exception e) {
			LOGGER.e(TAG, e.toString());
			return null;
		}
	}
}
