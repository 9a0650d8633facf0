package com.dortefen.peilian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class WubaSystemUtil {
	private static WubaSystemUtil sInstance;

	public static synchronized WubaSystemUtil getInstance() {
		if (sInstance == null) {
			sInstance = new WubaSystemUtil();
		}
		return sInstance;
	}

	/**
	 * The device id. Where the platform refuses it (no permission, or Android 10 and later), the
	 * ANDROID_ID, else a random id kept in the preferences, so every call gives the same value.
	 * Never throws.
	 */
	public String getIMEI(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			LOGGER.i("WubaSystemUtil", "no device id: " + e);
		}
		try {
			if (TextUtils.isEmpty(id)) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			if (TextUtils.isEmpty(id)) {
				SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
				id = sp.getString("id", null);
				if (id == null) {
					id = UUID.randomUUID().toString().replace("-", "");
					sp.edit().putString("id", id).commit();
				}
			}
		} catch (Exception e) {
			LOGGER.e("WubaSystemUtil", e.toString());
		}
		return id;
	}

	/**
	 * Now in ms, as text: it holds no '-' or ';', the separators of the location uploads.
	 */
	public String getNowTime() {
		return String.valueOf(System.currentTimeMillis());
	}
}
