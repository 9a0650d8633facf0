/*
 * Static helpers shared across the app: clock formatting of seconds, a package version lookup,
 * toasts and a call-confirmation dialog, process checks through ActivityManager, loading a bitmap
 * from a file path, and an update query. The methods share no state, and each takes its Context
 * from the caller. CheckUpdate is asynchronous and reports only through the Handler it is given,
 * never through a return value.
 */
package com.dortefen.peilian.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortefen.peilian.App;
import com.dortefen.peilian.R;
import com.dortefen.peilian.views.CustomAlertDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyHelp {
	private static final String TAG = "MyHelp";

	/**
	 * Splits the seconds by integer division: 3725 gives 1 h, (3725-3600)/60 = 2 min and 5 s, so
	 * "01:02:05". Each field is padded to at least two digits, so 360000 gives "100:00:00". Any
	 * exception yields the empty string.
	 */
	public static String sendcondtoHour(long Second) {
		String sResult = "";

		try {
			int Hour = (int) (Second / 3600);
			int Minute = (int) ((Second - Hour * 3600) / 60);
			int second = (int) (Second - Hour * 3600 - Minute * 60);

			sResult = String.format("%02d", Hour) + ":"
					+ String.format("%02d", Minute) + ":"
					+ String.format("%02d", second);
		} catch (Exception e) {
			LOGGER.e("peilian", "exception" + e.toString());

		}
		return sResult;
	}

	/**
	 * Returns the versionName of the package named below, or the empty string when PackageManager
	 * cannot find that package.
	 */
	public static String getversionname(Activity mactivity) {
		String versionname = "";
		PackageInfo pi;
		try {
			pi = mactivity.getPackageManager().getPackageInfo(
					"com.dortefen.dswuxian.drive", 0);
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionname;
	}

	public static void ShowAlertMsg(Context mactivity, String msg) {
		Toast toast = Toast.makeText(mactivity, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	//返回到手机的主屏幕
	public static Intent returntoHome() {
		// ACTION_MAIN with CATEGORY_HOME resolves to the launcher, and FLAG_ACTIVITY_NEW_TASK
		// allows starting it from a non-Activity context. The Intent is only built here, so the
		// caller must start it.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	    intent.addCategory(Intent.CATEGORY_HOME);  
		return intent;
	}

	/**
	 * Asks before dialling phone. Both buttons write a client log entry only when phone equals the
	 * str_phone string resource. Confirm uses ACTION_CALL, which dials without a further system
	 * prompt. If starting it throws, for example when the call permission is blocked, a long toast
	 * explains this and the dialog still closes.
	 */
	public static void assureCallPhone(final Context mcontext,
			final String phone) {
		final CustomAlertDialog mdialog = new CustomAlertDialog(mcontext);
		try {
			mdialog.setTitle("提示");
			mdialog.setMessage("是否呼叫" + phone + "？");
			mdialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mcontext.getResources().getString(R.string.str_phone)
							.equals(phone)) {
						LegoClientLog.writeClientLog(mcontext, "more",
								"kefucancel");
					}
					mdialog.dismiss();

				}
			});
			mdialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (phone.equals(arg0)) {
						mdialog.dismiss();
					}
					if (mcontext.getResources().getString(R.string.str_phone)
							.equals(phone)) {
						LegoClientLog.writeClientLog(mcontext, "more",
								"kefuconfirm");
					}
					try {
						Intent phoneIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						mcontext.startActivity(phoneIntent);
						mdialog.dismiss();
					} catch (Exception e) {
						Toast.makeText(mcontext,
								"您的拨打电话权限被安全软件禁止.请解禁后重试", Toast.LENGTH_LONG).show();
						mdialog.dismiss();
					}

				}
			});
			mdialog.show();
		} catch (Exception e) {
			// A failure while building or showing the dialog closes it and is only logged, not
			// rethrown.
			mdialog.dismiss();
			LOGGER.e("peilian", "exception" + e.toString());

		}

	}

	/**
	 * 
	 * @param activity
	 * @return 当前进程是否为应用主进程
	 */
	public static boolean isAppRuning(Context activity) {
		// Reports whether the calling process is the app's main process: an entry must match both
		// this process's pid and the package name. Any exception, such as a null process list,
		// leaves the result false.
		boolean isMainProcess = false;
		try {
			ActivityManager am = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processInfos = am
					.getRunningAppProcesses();
			String mainProcessName = activity.getPackageName();
			int myPid = android.os.Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info.pid == myPid && mainProcessName.equals(info.processName)) {
					isMainProcess = true;
					break;
				}
			}
		} catch (Exception e) {
			LOGGER.e("peilian", "exception" + e.toString());

		}

		return isMainProcess;
	}

	/**
	 * Returns true when any process named exactly pckName has foreground or visible importance.
	 * The result is never reset to false, so one matching entry is enough. A null process list
	 * gives false.
	 */
	public static boolean isApplicationShowing(String pckName,
			Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		boolean result = false;
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {
				if (runningAppProcessInfo.processName.equals(pckName)) {
					int status = runningAppProcessInfo.importance;
					if (status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							|| status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	/**
	 * Treats url as a local file path. Try-with-resources closes the stream, and null is returned
	 * if the file cannot be opened or BitmapFactory cannot decode it.
	 */
	public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(url)) {
             bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
			LOGGER.e("peilian", e.toString());

        }
        return bitmap;
    }

	/**
	 * @category 检查软件更新
	 * @param msgHandler
	 *            更新结果
	 */
	public static void CheckUpdate(final Handler msgHandler) {
		// Sends the current version as the curver GET parameter. A response with code 0 posts a
		// Message whose what is data.type, with data.url stored under "address". Any other code, a
		// network failure or a parse error posts UP_FAIL instead. When the handler is null, every
		// outcome is dropped.
		try {
			HttpUtils http =new HttpEncryptUtil();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("curver", App.sVersion);
			http.send(HttpRequest.HttpMethod.GET,
					"http://update.example/version/update", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (msgHandler != null)
								msgHandler.sendEmptyMessage(BeanDownload.UP_FAIL);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String result = response.result;
							LOGGER.e("zfm1", result);
							Message msg = new Message();
							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject temp = (JSONObject) jsonParser
										.nextValue();
								int code = temp.getInt("code");
								if (code == 0) {
									// getString returns the nested value as text, so data is
									// accepted whether it is sent as an object or as a string
									// holding JSON.
									JSONTokener temp2 = new JSONTokener(
											temp.getString("data"));
									JSONObject person = (JSONObject) temp2
											.nextValue();
									int UpdateCode = person.getInt("type");
									String upAddress = person.getString("url");
									Bundle bundle = new Bundle();
									msg.what = UpdateCode;
									bundle.putString(
											"address", upAddress);
									msg.setData(bundle);
									if (msgHandler != null)
										msgHandler.sendMessage(msg);
								} else if (msgHandler != null) {
									msgHandler.sendEmptyMessage(BeanDownload.UP_FAIL);
								}
							} catch (Exception e) {
								if (msgHandler != null)
									msgHandler.sendEmptyMessage(BeanDownload.UP_FAIL);
								LOGGER.e("peilian",
										"exception" + e.toString());

							}

						}
					});
		} catch (Exception e) {
			if (msgHandler != null) {
				LOGGER.e("peilian",
						"exception" + e.toString());
				msgHandler.sendEmptyMessage(BeanDownload.UP_FAIL);
			}
		}
	}

}
