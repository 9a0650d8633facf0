/*
 * Reads the app's own version name from the package manager.
 */
package com.dortefen.peilian.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfoUtils {

	/**
	 * The app's versionName; throws when the package manager gives none.
	 */
	public static String getVersionString(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (version == null) {
				throw new IllegalStateException("no versionName");
			}
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
