/*
 * Logs a coach in with a phone number and the text of the password field. A separate button asks
 * the server for a code for that phone through OrderHelper.doGetCode and starts a 180-second
 * countdown driven by mHandler and mTimeRunnable. The login button works only when the agreement
 * box is ticked: it validates the input and calls OrderHelper.doLogin. A reply with code 0 saves
 * the returned "cid" as the user, updates the crash report user, and opens the main screen with
 * LocationService started. Failures unlock the inputs through resetInput and show a toast.
 */
package com.dortefen.peilian;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.service.LocationService;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyVolley;
import com.dortefen.peilian.util.NetWorkUtils;
import com.dortefen.peilian.util.StringUtils;
import com.dortefen.peilian.views.ClearEditText;
import com.talmera.common.util.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 用户名、密码、登陆按钮、时间按钮 */
	private ClearEditText etUserName, etPassword;
	private Button btnLogin, btnMsgcode;
	private CheckBox mCbAgree;
	/** volley请求队列 */
	private RequestQueue mRequestQueue;
	/**
	 * 后台服务运行集合
	 */
	private List<ActivityManager.RunningServiceInfo> mServiceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始化各种实例
		initUtils();
		// 初始化视图
		initView();
		// 初始化监听器
		initListener();
		// Takes a snapshot of up to 50 running services at creation; nothing in this class
		// refreshes it later.
		mServiceList = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningServices(50);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getLocalClassName()); // 保证 onPageEnd 在onPause 之前调用
		super.onPause();
	}

	private void initUtils() {
		DBDao.getInstance().setContext(this); // 为DBDao设置上下文对象
		// Requests added to this queue are cancelled in onStop using the tag LoginActivity.this.
		mRequestQueue = MyVolley.getRequestQueue();
	}

	@Override
	public void onClick(View v) {
		// 教练员须知点击事件
		switch (v.getId()) {
			// Only the coach-rules link is routed here; the other buttons get their own listeners
			// in initListener.
			case R.id.goto_xuzhi:
				Intent intent = new Intent(this, CoachRuleListActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mCbAgree = (CheckBox) findViewById(R.id.cb_agree);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnMsgcode = (Button) findViewById(R.id.btn_getmsgcode);
		etUserName = (ClearEditText) findViewById(R.id.etUserName);
		etPassword = (ClearEditText) findViewById(R.id.etPassword);

		findViewById(R.id.goto_xuzhi).setOnClickListener(this);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {

		// Taps on the two fields only write client log events; the entered text is not logged
		// here.
		etPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(LoginActivity.this, "login", "inputtestnumber");
			}
		});

		etUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LegoClientLog.writeClientLog(LoginActivity.this, "login", "telnumber");
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Login is refused until the agreement box is ticked; both fields are trimmed
				// before validation.
				if (mCbAgree.isChecked()) {
					LegoClientLog.writeClientLog(LoginActivity.this, "login", "submit");
					login(etUserName.getText().toString().trim(), etPassword.getText().toString()
							.trim());
				} else {
					ToastUtils.showToast(LoginActivity.this, "请阅读教练员须知，并勾选“阅读并同意《教练员须知》选项”");
				}
			}
		});

		btnMsgcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					LegoClientLog.writeClientLog(LoginActivity.this, "login", "testnumber");
					String phone = etUserName.getText().toString().trim();

					// An invalid phone shakes the field three times and stops here, so no
					// countdown starts and no request is sent.
					if(!StringUtils.checkPhone(phone)) {
						etUserName.requestFocus();
						etUserName.startAnimation(etUserName.shakeAnimation(3));
						Toast.makeText(getApplicationContext(), "请填写正确的手机号", Toast.LENGTH_SHORT).show();
					}else {
						if (NetWorkUtils.isOpenNetwork(LoginActivity.this)) {
							// Sets 180 seconds of countdown. The runnable is posted, so its first
							// tick runs after this handler returns and replaces the "获取中.." text
							// almost at once with "180s后重新发送".
							mRemainTime = 60 * 3;
							mHandler.post(mTimeRunnable);
							btnMsgcode.setText("获取中..");
							btnMsgcode.setEnabled(false);
							OrderHelper.doGetCode(new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									String buffer  =arg0.result;
									JSONTokener jsonParser = new JSONTokener(buffer);
									try {
										JSONObject temp = (JSONObject) jsonParser.nextValue();
										LOGGER.e("zfm1",temp.toString());
										// Any code other than 0 is treated as refused. The
										// countdown keeps running, and only the login inputs are
										// reset.
										if(temp.getInt("code")!=0 ){
											resetInput();
											Toast.makeText(LoginActivity.this,
													LoginActivity.this.getResources().getString(R.string.str_login_error),
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										LOGGER.e("peilian",e.toString());
									}
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									// The next tick of the countdown enables the button again.
									mRemainTime = 0;
									Toast.makeText(LoginActivity.this,
											LoginActivity.this.getResources().getString(R.string.str_error_network),
											Toast.LENGTH_SHORT).show();
								}
							},phone);
						} else {
							// With no network no countdown is started, and the code button stays
							// enabled.
							resetInput();
							Toast.makeText(LoginActivity.this,
									LoginActivity.this.getResources().getString(R.string.str_error_network),
									Toast.LENGTH_SHORT).show();
						}
					}
				}catch (Exception e){
					// Any exception thrown while handling the click is logged and sent to the
					// crash reporter instead of ending the app.
					LOGGER.e("peilian",e.toString());
					BuglyHelper.postThrowable(e);
				}
			}
		});
		
	}

	/**
	 * Seconds left before the code button is enabled again. It is set to 180 on request and to 0
	 * on request failure, and each tick lowers it by one.
	 */
	private int mRemainTime;
	private Handler mHandler = new Handler();
	private Runnable mTimeRunnable = new Runnable() {
		// While mRemainTime is positive, each tick shows the time left and reposts itself one
		// second later; at 0 or below it shows 重新发送, enables the button and stops. From 180 it
		// shows 180 down to 1 over 180 ticks, then enables the button on the next tick, leaving
		// mRemainTime at -1.
		public void run() {
			if (mRemainTime > 0) {
				btnMsgcode.setText(mRemainTime + "s后重新发送");
				btnMsgcode.setEnabled(false);
				btnMsgcode.setTextColor(getResources().getColor(R.color.code_send));
				mHandler.postDelayed(this, 1000);
			} else {
				btnMsgcode.setText("重新发送");
				btnMsgcode.setEnabled(true);
				btnMsgcode.setTextColor(getResources().getColor(R.color.code_send));

			}
			mRemainTime--;
		}
	};

	/**
	 * Checks run in order: empty phone, bad phone format, then empty second field. The first
	 * failure shakes the matching field and shows a toast; only when all pass are the fields
	 * locked and the request sent.
	 */
	private void login(String username, String pwd) {
		if (TextUtils.isEmpty(username)) {
			etUserName.startAnimation(etUserName.shakeAnimation(3));
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.str_info_inputaccount), Toast.LENGTH_SHORT)
					.show();
		} else if(!StringUtils.checkPhone(username)) {
			etUserName.startAnimation(etUserName.shakeAnimation(3));
			Toast.makeText(LoginActivity.this,
					"请输入正确的手机号", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(pwd)) {
			etPassword.startAnimation(etPassword.shakeAnimation(3));
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.str_info_inputpwd), Toast.LENGTH_SHORT)
					.show();
		} else {
			etUserName.setEnabled(false);
			etPassword.setEnabled(false);
			btnLogin.setText(getResources().getString(R.string.str_info_loading));
			 OrderHelper.doLogin(new RequestCallBack<String>() {

			 @Override
			 public void onSuccess(ResponseInfo<String> arg0) {
				 String buffer = arg0.result;
				 JSONTokener jsonParser = new JSONTokener(buffer);
				 try {
				 JSONObject temp = (JSONObject) jsonParser.nextValue();
				 LOGGER.e("zfm1", temp.toString() + "  " + "登陆接口");
				 // The reply must parse to a JSON object with an int "code". Code 0 is success, -4
				 // means the phone is not registered as a coach, and any other code is a general
				 // login error.
				 if (temp.getInt("code") == 0) {
				 UserBean bean = new UserBean();
				 bean.setUserId(temp.getString("cid"));
				 // The saved bean holds only the id from "cid"; LaunchActivity later treats a
				 // stored user with a non-empty id as logged in.
				 DBDao.getInstance().insertInfo(bean);
				 // 更新BUGLY信息
				 App.getApplication().updateBugly(bean.getUserId());
				 startMainActivity();
				 } else if(temp.getInt("code") == -4){
				 resetInput();
				 Toast.makeText(LoginActivity.this, "您的手机号还未在我们的教练信息库中登记，请先联系客服进行登记", Toast
				 .LENGTH_LONG).show();
				 } else {
				 resetInput();
				 Toast.makeText(LoginActivity.this,
				 LoginActivity.this.getResources().getString(
				 R.string.str_login_error), Toast.LENGTH_SHORT).show();
				 }
				 } catch (JSONException e) {
				 // A reply that cannot be parsed unlocks the inputs but shows no message.
				 resetInput();
				 }
			 }

			 @Override
			 public void onFailure(HttpException arg0, String arg1) {
				 resetInput();
				 Toast.makeText(LoginActivity.this,
				 LoginActivity.this.getResources().getString(
				 R.string.str_error_network), Toast.LENGTH_SHORT).show();
			 }
			 }, username, pwd);
		}
	}

	/**
	 * 复位
	 */
	private void resetInput() {
		// Undoes what login does before its request: both fields become editable again and the
		// button gets its normal label back.
		etUserName.setEnabled(true);
		etPassword.setEnabled(true);
		btnLogin.setText(getResources().getString(R.string.str_login));
	}

	/**
	 * 统一错误监听器
	 */
	private Response.ErrorListener createMyReErrorListener() {
		// Volley error listener with the same reset-and-toast handling as the failure callbacks
		// above.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				resetInput();
				Toast.makeText(LoginActivity.this,
						LoginActivity.this.getResources().getString(R.string.str_error_network),
						Toast.LENGTH_SHORT).show();
			}

		};
	}

	/**
	 * 启动主界面
	 */
	public void startMainActivity() {

		// Starts the main screen together with LocationService, and finishes this activity so back
		// does not return to login.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		startService(new Intent(this, LocationService.class));

		finish();
	}

	/**
	 * 后台服务是否开启
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		// Linear scan comparing each running service's class name with className; returns false
		// for an empty list.
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName()) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 该Activity停止
	 */
	@Override
	protected void onStop() {
		// Cancels the Volley requests tagged with this activity once it is no longer visible.
		super.onStop();

		// 取消队列所有请求
		mRequestQueue.cancelAll(LoginActivity.this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the countdown from touching the button after the
		// activity is gone.
		mHandler.removeCallbacks(mTimeRunnable);

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Exit of back
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this activity, and the super call still follows.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
