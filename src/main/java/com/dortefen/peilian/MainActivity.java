/*
 * Hosts the app's four bottom tabs and routes background events into them. onCreate builds the
 * tabs, loads the stored user, starts a repeating version check and requests fresh user info. Push
 * intents arriving through onNewIntent, and messages posted to MainReceiveHandler, are dispatched
 * to the grab-order WorkFragment, which is found by its tab tag. The CallBack class compares the
 * server's announcement version with the stored one and opens AnnouncementActivity when it is
 * newer. A full wake lock is taken on first resume and released in onDestroy, along with both
 * timers.
 */
package com.dortefen.peilian;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.MiPushMessage;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.fragment.OrderFragmentTest;
import com.dortefen.peilian.fragment.ServiceFragment;
import com.dortefen.peilian.fragment.SettingFragment;
import com.dortefen.peilian.fragment.WorkFragment;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.helper.UserHelper;
import com.dortefen.peilian.service.MiNotifyReceiver;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.AppContants;
import com.dortefen.peilian.util.ICallListener;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.util.UpdateHandler;
import com.dortefen.peilian.util.WubaActivityManager;
import com.dortefen.peilian.views.CustomAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 应用主框架Activity
 * 
 */
public class MainActivity extends FragmentActivity implements ICallListener {

	private static final String TAG = "MainActivity";
	/**
	 * Set to 1 when a refresh push switches to the first tab; this class never resets it.
	 */
	public static int pushFlag = 0;
	private static final int UPDATE_MODE = 0;
	public FragmentTabHost mTabHost;
	/**
	 * Each title is both a tab label and the tab tag given to newTabSpec, so
	 * findFragmentByTag(mTitleArray[0]) returns the WorkFragment; index i must line up with
	 * fragmentArray and iconArray.
	 */
	public String[] mTitleArray = { "抢单", "订单管理", "服务手册", "我的" };

	private Class[] fragmentArray = { WorkFragment.class,
			OrderFragmentTest.class, ServiceFragment.class,
			SettingFragment.class };
	/**
	 * Holds the fragment attached most recently that implements ICallListener; onNewIntent calls
	 * transfermsg on it for refresh pushes.
	 */
	private ICallListener mListener;
	private int[] iconArray = { R.drawable.icon_work, R.drawable.icon_order,
			R.drawable.icon_service, R.drawable.icon_mine };
	private MainReceiveHandler mMainHandler;

	private CustomAlertDialog mdialog;
	protected PowerManager.WakeLock wakeLock;
	private UpdateHandler mUpdateHandler;
	/**
	 * True between onResume and onPause and exposed through isVisible.
	 */
	private boolean mVisible;
	private Vibrator vibrator;
	private UserBean mUserBean;
	// 创建一个timer,定时器
	private final Timer timer = new Timer();
	private final Timer timerGPS = new Timer();
	private TimerTask task;
	private TimerTask taskGPS;

	/**
	 * Runs on the main thread; what == 1 comes from the timer task and repeats the
	 * announcement-version request made in onCreate.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				SettingHelper.getVersion(new CallBack(), mUserBean.getUserId());

				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		WubaActivityManager.getInstance().pushActivity(this);
		setupTabView();
		mMainHandler = new MainReceiveHandler();
		// The stored user must already exist, because getUserId is called on the result right
		// away.
		mUserBean = DBDao.getInstance().queryUser();
		App.getApplication().updateBugly(mUserBean.getUserId());
		SettingHelper.getVersion(new CallBack(), mUserBean.getUserId());
		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					// The timer thread cannot touch the UI, so it only posts what = 1 to handler.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
			// First run five minutes after creation, then every five minutes until timer.cancel()
			// in onDestroy.
			timer.schedule(task, AppContants.UPDATE_ANNOUNCEMENT_TIME, AppContants.UPDATE_ANNOUNCEMENT_TIME);

		}
		// User info is fetched only when a user id is present. The result is posted to
		// mMainHandler as MESSAGE_UPDATE_USER.
		if (!TextUtils.isEmpty(mUserBean.getUserId())) {
			UserHelper.getUserInfo(this, mUserBean.getUserId(),
					new UserHelper.UserInfoGetter() {
						@Override
						public void onGetUserInfo(UserBean userBean) {
							Message msg = mMainHandler
									.obtainMessage(OrderUtil.MESSAGE_UPDATE_USER);
							msg.obj = userBean;
							mMainHandler.sendMessage(msg);
						}
					});
		}
		// The vibrator and the App registration are set up after the tabs and handlers, so
		// anything App.getMain reaches sees a fully built activity.
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		App.getApplication().setMain(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setupTabView() {
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		// Runs up to fragmentArray.length, so mTitleArray and iconArray need at least as many
		// entries.
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab ids are the titles, so each comparison maps a tab to its client-log event
				// name.
				if (tabId.equals(mTitleArray[0])) {
					LegoClientLog.writeClientLog(MainActivity.this, "main",
							"grabtab");
				} else if (tabId.equals(mTitleArray[1])) {
					LegoClientLog.writeClientLog(MainActivity.this, "main",
							"ordertab");
				} else if (tabId.equals(mTitleArray[2])) {
					LegoClientLog.writeClientLog(MainActivity.this, "main",
							"servicetab");
				} else if (tabId.equals(mTitleArray[3])) {
					LegoClientLog.writeClientLog(MainActivity.this, "main",
							"more");
				}
				updateTab(mTabHost);
			}
		});
		// Styles the labels once for the initial tab, because the change listener fires only on
		// later switches.
		updateTab(mTabHost);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// The extra is put there by MiNotifyReceiver; a missing extra gives null, and only the
			// logging upload runs.
			MiPushMessage msg = (MiPushMessage) intent
					.getSerializableExtra(MiNotifyReceiver.PUSH_MESSAGE);
			Log.e(TAG, "onNewIntent + msg:" + msg);
			// The raw push payload is uploaded as JSON before dispatch, so every delivered push is
			// recorded even when its type is ignored.
			OrderHelper.uploadLogger(new MyRequestCallBack(),
					mUserBean.getUserId(), new Gson().toJson(msg));
			if (msg != null) {
				switch (msg.getType()) {
				case OrderUtil.MESSAGE_NOTIFY:
					Intent intentAnnouncement = new Intent(this,
							AnnouncementActivity.class);
					intentAnnouncement.putExtra("mode", 2);
					startActivity(intentAnnouncement);
					break;
				case OrderUtil.MESSAGE_MIPUSH_REFRESH:
					FragmentManager fm1 = getSupportFragmentManager();
					// The cast and lookup assume the first tab's fragment exists; a
					// ClassCastException or NullPointerException here is caught below and
					// reported.
					WorkFragment tmpwork = (WorkFragment) fm1
							.findFragmentByTag(mTitleArray[0]);
					tmpwork.setRotBundle(intent.getExtras());
					mListener.transfermsg();

					mTabHost.setCurrentTab(0);
					pushFlag = 1;
					break;
				// Type 23 opens the first tab and reloads the orders in the WAIT_VERIFY state.
				case 23:
					mTabHost.setCurrentTab(0);
					FragmentManager fm = getSupportFragmentManager();
					WorkFragment tmpwork2 = (WorkFragment) fm
							.findFragmentByTag(mTitleArray[0]);
					tmpwork2.refreshOrder(WorkFragment.WAIT_VERIFY);
					break;
				case OrderUtil.MESSAGE_COACH:
					updateMessageFlag();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Any failure during dispatch is reported to Bugly instead of crashing the activity.
			BuglyHelper.postThrowable(e);
		}
	}

	/**
	 * Switches to the first tab before looking up its fragment, so the WorkFragment is attached
	 * when updateMessageFlag is called on it.
	 */
	private void updateMessageFlag() {
		mTabHost.setCurrentTab(0);
		FragmentManager fm = getSupportFragmentManager();
		WorkFragment work = (WorkFragment) fm.findFragmentByTag(mTitleArray[0]);
		work.updateMessageFlag();
	}

	/**
	 * 更新导航条
	 * 
	 * @param tabHost
	 */
	private void updateTab(final FragmentTabHost tabHost) {
		// Restyles every indicator: the current tab gets work_header and the rest get ligthword.
		// With tab 2 selected, index 2 is highlighted and indexes 0, 1 and 3 are dimmed.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv_icon);
			tv.setTextSize(14);
			tv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			if (mTabHost.getCurrentTab() == i) {
				tv.setTextColor(this.getResources().getColorStateList(
						R.color.work_header));
			} else {
				tv.setTextColor(this.getResources().getColorStateList(
						R.color.ligthword));
			}
		}
	}

	/**
	 * 设置Tabhost内容
	 * 
	 * @param index
	 * @return View
	 */
	private View getTabItemView(int index) {
		// Inflated with no parent; the tab widget attaches the view when the spec is added.
		View view = LayoutInflater.from(this).inflate(
				R.layout.tab_bottom_nav, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setImageResource(iconArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tv_icon);
		textView.setText(mTitleArray[index]);

		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never goes to the default handler. It shows an exit confirmation, and only
		// the positive button finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// The dialog is built once and reused on later back presses.
				if (mdialog==null) {
					mdialog=new CustomAlertDialog(MainActivity.this);
					mdialog.setTitle("提示");
					mdialog.setMessage("是否退出示例应用司机端？");
					mdialog.setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mdialog.dismiss();
						}
					});
					mdialog.setPositiveButton("确定", new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mdialog.dismiss();
							// Logs "halfover" for the user before finishing.
							OrderHelper.uploadLogger(new MyRequestCallBack(),
									getUserBean().getUserId(), "halfover");
							MainActivity.this.finish();
						}
					});
				}
				mdialog.show();
			} catch (Exception e) {
				mdialog.dismiss();
				BuglyHelper.postThrowable(e);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onResume() {
		mVisible = true;
		// A new UpdateHandler is made on every resume, and the update check runs 2000 ms later on
		// it.
		mUpdateHandler = new UpdateHandler(this,UPDATE_MODE);
		mUpdateHandler.postDelayed(new Runnable() {
			public void run() {
				MyHelp.CheckUpdate(mUpdateHandler);
			}
		}, 2000);

		// Acquires only when no lock is held yet, so repeated resumes do not stack locks.
		acquireWakeLock();
		MobclickAgent.onResume(this);
		// The flag is cleared before the dialog is shown, so the location warning appears once per
		// time the flag is set.
		if (MySharedPreferences.getGPSCheck(this)) {
			final CustomAlertDialog dialog = new CustomAlertDialog(this);
			dialog.setMessage("教练您好,您的位置信息被安全软件禁止了或不可用了.请您将本软件的位置权限解禁.如您不知如何处理请联系教练管理部门.谢谢!");
			dialog.setPositiveButton("我知道了", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			MySharedPreferences.setGPSCheck(this, false);
			dialog.show();
		}
		super.onResume();
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mVisible = false;
	}

	@Override
	protected void onDestroy() {
		releaseWakeLock();
		// Cancelling the timers stops the periodic version check from posting to handler after
		// destruction.
		timer.cancel();
		timerGPS.cancel();
		super.onDestroy();
	}

	/**
	 * Only logs the response or failure text of logger uploads; the result is not used.
	 */
	public class MyRequestCallBack extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LOGGER.e("apptao:0", arg1 + "failure");
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			LOGGER.e("apptao:0", arg0.result);

		}
	}

	/**
	 * 获取设备电源锁
	 */
	protected void acquireWakeLock() {
		try {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// FULL_WAKE_LOCK keeps the screen and keyboard light on while held; the class name
				// serves as the lock tag.
				wakeLock = pm.newWakeLock(
						PowerManager.FULL_WAKE_LOCK,
						getClass().getCanonicalName());
				wakeLock.acquire();
			}
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
			BuglyHelper.postThrowable(e);
		}
	}

	/**
	 * 释放设备电源锁
	 */
	protected void releaseWakeLock() {
		try {
			// Releases only a lock that is actually held, then clears the field so acquireWakeLock
			// can take a new one.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
			BuglyHelper.postThrowable(e);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// A fragment that does not implement ICallListener throws ClassCastException, which is
			// logged and reported; mListener then keeps its previous value.
			mListener = (ICallListener) fragment;
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
			BuglyHelper.postThrowable(e);
		}
		super.onAttachFragment(fragment);
	}

	public class MainReceiveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The WorkFragment is looked up on every message by the first tab's tag.
			FragmentManager fm = getSupportFragmentManager();
			WorkFragment workFragment = (WorkFragment) fm
					.findFragmentByTag(mTitleArray[0]);
			// Only MESSAGE_REFRESHROB and MESSAGE_COACH are acted on; other message codes fall to
			// default and are ignored.
			switch (msg.what) {
			case OrderUtil.MESSAGE_REFRESHROB:
				workFragment.refreshOrder();
				break;
			case OrderUtil.MESSAGE_COACH:
				updateMessageFlag();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void transfermsg() {

	}

	private class CallBack extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A failed request is ignored; the next timer tick asks again.
			return;
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			if (info != null) {

				String result = info.result;
				try {
					JSONObject obj = new JSONObject(result);
					// Acts only when code is 200. data holds the server's announcement version,
					// and a value above the stored one opens AnnouncementActivity in mode 1 with
					// that version. For example, a stored 3 and a received 4 opens it, while a
					// received 3 does nothing.
					if (obj.getInt("code") == 200) {
						int oldVersion = MySharedPreferences
								.getVersion(MainActivity.this);
						int newVersion = obj.getInt("data");
						if (newVersion > oldVersion) {
							
								Intent intent = new Intent(MainActivity.this,
										AnnouncementActivity.class);
								intent.putExtra("mode", 1);
								intent.putExtra("version", newVersion);
								startActivity(intent);
							}
						}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}

	}

	public boolean isVisible() {
		return mVisible;
	}

	public FragmentTabHost getTabHost() {
		return mTabHost;
	}

	public Handler getMainHandler() {
		return mMainHandler;
	}

	public UserBean getUserBean() {
		return mUserBean;
	}
	
}
