/*
 * Shows the logged-in account and logs it out. onCreate registers the activity with
 * WubaActivityManager, points DBDao at this context, then finds views, fills in the account name
 * from the stored user and attaches listeners. onResume and onPause report page start and end to
 * Umeng analytics. Logout uploads a "wholeover" log entry, clears the user and order tables, stops
 * LocationService, opens LoginActivity, unregisters Xiaomi push and pops every managed activity.
 */
package com.dortefen.peilian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.service.LocationService;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.WubaActivityManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class UserDetailActivity extends BaseActivity {
	private LinearLayout mLayoutBack;
	private TextView tvLoginName;
	private Button btnLoginOut;// 注销帐号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_loingout);
		// Registering here lets popAllActivity at logout close this screen together with the
		// others.
		WubaActivityManager.getInstance().pushActivity(this);

		DBDao.getInstance().setContext(this);

		initViews();
		initSqlite();
		initListener();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getLocalClassName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getLocalClassName());
		super.onPause();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {

		mLayoutBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnLoginOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(UserDetailActivity.this, "more", "logoutcurrentaccount");
				// The user id is read before clearUserTable on the next line; once the table is
				// cleared there would be no user left to read.
				OrderHelper.uploadLogger(new MyRequestCallBack(), DBDao.getInstance().queryUser().getUserId(), "wholeover");
				DBDao.getInstance().clearUserTable();
				DBDao.getInstance().clearOrderTable();
				Intent i = new Intent();
				i.setClass(UserDetailActivity.this, LocationService.class);
				stopService(i);
				Intent mIntent = new Intent(UserDetailActivity.this, LoginActivity.class);
				// LoginActivity is started before the managed activities are popped, so a screen
				// is already open when the old ones close.
				startActivity(mIntent);
				MiPushClient.unregisterPush(UserDetailActivity.this);//注销小米推送服务
				// Resets the app-wide flag so push registration can happen again after the next
				// login.
				App.bMIpushRegister = false;
				WubaActivityManager.getInstance().popAllActivity();
			}
		});
	}

	/**
	 * 初始化布局文件
	 */
	private void initViews() {
		mLayoutBack = (LinearLayout) findViewById(R.id.back_layout);
		tvLoginName = (TextView) findViewById(R.id.user_loginname);
		btnLoginOut = (Button) findViewById(R.id.loginout);
	}

	/**
	 * 从数据库中获取登陆的信息
	 */
	private void initSqlite() {
		UserBean user = DBDao.getInstance().queryUser();
		if (user != null) {
			String username = user.getUserName();
			// Falls back to the user id when the name is empty, e.g. an empty name with id "1024"
			// shows the account prefix followed by "1024".
			if (TextUtils.isEmpty(username)) {
				username = user.getUserId();
			}
			tvLoginName.setText(getResources().getString(R.string.str_detail_account) + username);
		}
	}
	
	// 回调接口
	public class MyRequestCallBack extends RequestCallBack<String> {
		/**
		 * Only logs the outcome of the logout upload; logout goes on whatever this callback
		 * receives.
		 */
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LOGGER.e("apptao:0", arg1 + "failure");
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LOGGER.e("apptao:0", arg0.result);
		}

	}
}
