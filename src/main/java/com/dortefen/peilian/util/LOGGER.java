/*
 * Static wrappers over android.util.Log that put "normal-" in front of every tag and log only when
 * the switch constant is true, so a tag "peilian" shows up as "normal-peilian".
 */
package com.dortefen.peilian.util;

import android.util.Log;

/**
 * 日志输出工具，通过IS_OUTPUT_ANDROIDLOG控制是否输出Android日志。
 */
public class LOGGER {

	/**
	 * This is a compile-time constant, so setting it to false makes every method here do nothing.
	 */
	public static final boolean IS_OUTPUT_ANDROIDLOG = true;

	/**
	 * <strong>以下为Android输出风格接口</strong>
	 */

	public static void d(String tag, String message) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.d("normal-" + tag, message);
		}
	}

	/**
	 * Same as the two-argument form, with the throwable handed to Log as well.
	 */
	public static void d(String tag, String message, Throwable t) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.d("normal-" + tag, message, t);
		}
	}

	public static void i(String tag, String message) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.i("normal-" + tag, message);
		}
	}

	public static void i(String tag, String message, Throwable t) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.i("normal-" + tag, message, t);
		}
	}

	public static void w(String tag, String message) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.w("normal-" + tag, message);
		}
	}

	public static void w(String tag, String message, Throwable t) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.w("normal-" + tag, message, t);
		}
	}

	/**
	 * Logs only the throwable, with no message text.
	 */
	public static void w(String tag, Throwable t) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.w("normal-" + tag, t);
		}
	}

	public static void e(String tag, String message) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.e("normal-" + tag, message);
		}
	}

	public static void e(String tag, String message, Throwable t) {
		if (IS_OUTPUT_ANDROIDLOG) {
			Log.e("normal-" + tag, message, t);
		}
	}
}
