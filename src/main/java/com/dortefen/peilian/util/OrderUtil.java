/*
 * Holds order and message code constants, plus a helper that confirms and then places a phone call
 * to a customer. The call helper runs the adapter's OnRefreshListener only after the call has been
 * started.
 */
package com.dortefen.peilian.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortefen.peilian.adapter.WorkMyOrderAdapter;
import com.dortefen.peilian.views.CustomAlertDialog;

/**
 * @category 工具类
 */
public class OrderUtil {
	public static final int ORDER_READ = 1;
	public static final int ORDER_ROT = 2;

	public static final String ORDER_ROT_CAN = "11";
	public static final String ORDER_ROT_YET = "12";
	public static final String ORDER_ROT_ASSIGNED_QIANG_PAI_NOT = "22";
	public static final String ORDER_ROT_ASSIGNED_QIANG_PAI = "23";
	public static final String ORDER_ROT_ASSIGNED_QIANG_OTHER = "21";
	
	public static final int MESSAGE_REFRESHROB = 10;
	public static final int MESSAGE_MIPUSH_REFRESH = 11;
	public static final int MESSAGE_UPDATE_USER = 12;
	public static final int MESSAGE_NOTIFY = 51;
	public static final int MESSAGE_COACH = 80;//教练招生
	public static final int MESSAGE_PEILIAN = 100;
	public static final int MESSAGE_PEIJIA = 101;

	/**
	 * Returns without showing anything when mobile is null or empty. Confirm starts ACTION_CALL
	 * and then runs listener.onRefresh() if a listener was given. If starting the call throws, a
	 * toast is shown and the listener is not run. The dialog closes either way.
	 */
	public static void callToUser(final String mobile, final Context mcontext,
			final WorkMyOrderAdapter.OnRefreshListener listener) {
		if (TextUtils.isEmpty(mobile)) {
			return;
		}
		final CustomAlertDialog mdialog = new CustomAlertDialog(mcontext);
		try {
			mdialog.setTitle("提示");
			mdialog.setMessage("是否呼叫" + mobile + "？");
			mdialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mdialog.dismiss();
				}
			});
			mdialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mobile.equals(arg0)) {
						mdialog.dismiss();
					}
					try {
						Intent phoneIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + mobile));
						mcontext.startActivity(phoneIntent);
						if (listener != null) {
							listener.onRefresh();
						}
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
			// A failure while building or showing the dialog closes it and is logged rather than
			// propagated.
			mdialog.dismiss();
			LOGGER.e("peilian", "exception" + e.toString());

		}

	}

}
