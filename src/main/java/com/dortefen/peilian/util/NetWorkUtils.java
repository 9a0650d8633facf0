/*
 * Checks connectivity and GPS state, and offers a dialog that sends the user to the system
 * wireless settings. The two isOpenNetwork overloads share one body and differ only in taking an
 * Activity or a Service as the source of ConnectivityManager. Both dialog buttons write a client
 * log entry before the dialog closes.
 */
package com.dortefen.peilian.util;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.lego.clientlog.LegoClientLog;
import com.dortefen.peilian.views.CustomAlertDialog;

public class NetWorkUtils {
	// 判断是否开启网络
	public static boolean isOpenNetwork(Activity activity) {
		// Returns false when there is no active network, and otherwise that network's
		// isAvailable(). getActiveNetworkInfo() is called twice, so the null check and the read
		// query the system separately.
		ConnectivityManager connManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	public static boolean isOpenNetwork(Service activity) {
		ConnectivityManager connManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;

	}

	// 弹出对话框
	public static void setNetwork(final Context context) {

		final CustomAlertDialog mdialog = new CustomAlertDialog(context);
		try {
			mdialog.setTitle("没有可用的网络");
			mdialog.setMessage("是否对网络进行设置?");
			mdialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LegoClientLog.writeClientLog(context, "setnetwork",
							"setnetworkcancel");
					mdialog.dismiss();

				}
			});
			mdialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					commitData();
					mdialog.dismiss();
				}

				private void commitData() {
					LegoClientLog.writeClientLog(context, "setnetwork",
							"setnetworkconfirm");

					try {
						Intent intent;
						// API levels above 10 use the public wireless-settings action. Older
						// levels target the Settings app's WirelessSettings screen through an
						// explicit component. If starting the activity throws, the failure goes to
						// the client log and is swallowed.
						if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);

						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction(Intent.ACTION_VIEW);
						}
						context.startActivity(intent);

					} catch (Exception e) {

						LegoClientLog.writeClientLog(context, "setnetwork",
								"open network settings failed, please check...");
						e.printStackTrace();
					}
				}
			});
			mdialog.show();
		} catch (Exception e) {
			mdialog.dismiss();
			LOGGER.e("peilian", "exception" + e.toString());
		}

	}

	/**
	 * Reports whether the GPS provider is enabled in the system settings, not whether a location
	 * fix is available.
	 */
	public static boolean isGPSOpen(Context context) {
		// 获取GPS是否开启
		LocationManager locman = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locman.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

}
