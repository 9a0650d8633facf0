package com.talmera.common.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Keeps a bean as JSON in a file of the app's files directory.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	public static void writeBeanToFile(Context context, String name, Object bean) {
		try {
			Writer writer = new OutputStreamWriter(context.openFileOutput(name, Context.MODE_PRIVATE), "UTF-8");
			try {
				new Gson().toJson(bean, writer);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "write " + name, e);
		}
	}

	/**
	 * Null when the file is missing or holds no readable bean.
	 */
	public static <T> T readBeanFromFile(Context context, String name, Class<T> clazz) {
		try {
			Reader reader = new InputStreamReader(context.openFileInput(name), "UTF-8");
			try {
				return new Gson().fromJson(reader, clazz);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
