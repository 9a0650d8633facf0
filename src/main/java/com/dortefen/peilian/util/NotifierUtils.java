/*
 * Turns a JSON push payload into a toast, an optional broadcast and a status-bar notification.
 * notify parses the payload into an APS holder with parseContent. sendNotify then posts a
 * notification whose tap sends a DISTRIBUTE_MESSAGE broadcast carrying the push source, id and
 * content. A payload that fails to parse is logged and dropped before anything is shown.
 */
package com.dortefen.peilian.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dortefen.peilian.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category androidpn消息分发类
 */
public class NotifierUtils {

	private static final String LOGTAG = "NotifierUtils";

	public final static String ACTION_UPDATE_COUNT = "com.dortefen.intent.action.UPDATE_COUNT";
	public final static String ACTION_CLEAR_COUNT = "com.dortefen.intent.action.CLEAR_COUNT";

	/**
	 * Seeded once when the class loads; it supplies request codes that also serve as notification
	 * ids.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	/**
	 * @category 根据push内容发送消息
	 * @param context
	 * @param content
	 */
	public static void notify(Context context, String content) {
		LOGGER.d(LOGTAG, "notify()...");

		APS data;
		try {
			data = parseContent(content);
		} catch (Exception e) {
			LOGGER.e("peilian","parse exception",e);
			return;
		}

		Toast.makeText(context, data.alert, Toast.LENGTH_LONG).show();
		// Push source 5 also broadcasts ACTION_UPDATE_COUNT; all other sources get only the toast
		// and the notification.
		switch (data.pushsource) {
		case 5://未读信息更新
			context.sendBroadcast(new Intent(ACTION_UPDATE_COUNT));
			break;
		default:
			break;
		}
		sendNotify(context, data);

	}

	public static void distributeNotify(Context context, int pushsource,
			String id, String content) {
		LOGGER.d(LOGTAG, "notify()...");
	}

	private static void startActivity(Context context, Intent intent) {
		intent.putExtra("notify", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private static void sendNotify(Context context, APS data) {

		Intent _intent = new Intent("com.dortefen.intent.androidpn.DISTRIBUTE_MESSAGE");
		_intent.putExtra("pushsource", data.pushsource);
		_intent.putExtra("id", data.id);
		_intent.putExtra("content", data.content);

		// Using the random value as the PendingIntent request code keeps each notification's
		// intent distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
		// The same value is the notify id, so each push adds a new entry instead of replacing the
		// last.
		int requestID = random.nextInt();
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				requestID, _intent, PendingIntent.FLAG_UPDATE_CURRENT);

		@SuppressWarnings("deprecation")
		Notification noti = new Notification.Builder(context)
				.setContentTitle("58同城").setSmallIcon(R.drawable.ic_app_logo)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setAutoCancel(true).setTicker(data.alert).build();

		noti.flags |= Notification.FLAG_SHOW_LIGHTS
				| Notification.FLAG_AUTO_CANCEL;

		// Sound plays only when the payload's sound is exactly "default", while lights are always
		// requested.
		if ("default".equals(data.sound)) {
			noti.defaults |= Notification.DEFAULT_SOUND;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(requestID, noti);
	}

	/**
	 * aps对象<br/>
	 * alert:消息提示信息<br/>
	 * badge:application icon显示的小红圆圈内容<br/>
	 * sound:提示音
	 * 
	 * @category
	 */
	private static class APS {
		public String alert;
		public int badge;
		public String sound;
		public int pushsource;
		public String id;
		public String content;
	}

	private static class Action {
		public String model;
		public String url;
		public String pagetype;
		public String title;
		public String topright = "";
		public boolean showpub = false;
		public boolean showarea = false;
		public boolean showsift = false;

		/**
		 * Builds a JSON-like string with single-quoted keys and values. topright is written under
		 * the key top_right, and the three flags are written as bare booleans.
		 */
		public String toJson() {
			return "{'model':'" + model + "','url':'" + url + "','pagetype':'"
					+ pagetype + "','title':'" + title + "','top_right':'"
					+ topright + "','showpub':" + showpub + ",'showarea':"
					+ showarea + ",'showsift':" + showsift + "}";
		}
	}

	/**
	 * @category JSON解析
	 */
	private static APS parseContent(String content) throws JSONException {
		// Expects {"aps":{"alert":..., optional "badge", "sound",
		// "n"},"pushsource":int,"content":string}. A missing alert, pushsource or content throws
		// JSONException. Absent optional fields leave badge at 0 and sound and id as null.
		APS data = new APS();
		JSONObject jsonObject = new JSONObject(content);
		JSONObject apsJson = jsonObject.getJSONObject("aps");
		data.alert = apsJson.getString("alert");
		if (apsJson.has("badge")) {
			data.badge = apsJson.getInt("badge");
		}
		if (apsJson.has("sound")) {
			data.sound = apsJson.getString("sound");
		}
		data.pushsource = jsonObject.getInt("pushsource");
		if (apsJson.has("n")) {
			data.id = apsJson.getString("n");
		}
		data.content = jsonObject
				.getString("content");
		return data;
	}

}
