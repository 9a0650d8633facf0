/*
 * Shows one announcement in one of three layouts, chosen by the "mode" extra. Mode 2 shows the
 * user's latest announcement with a link to the full list. Mode 3 fetches a single announcement by
 * the "id" extra. Any other mode is a forced push notice. onCreate finds the views, then initData
 * picks the layout and starts the request, and the shared CallBack fills the content and date text
 * when the reply arrives. In push mode the reply is also read aloud, and the confirm button
 * unlocks only after a ten-second countdown; confirming stores the "version" extra and closes the
 * screen.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.SettingHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.util.NetWorkUtils;
import com.dortefen.peilian.util.Speaker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SynthesizerListener so the activity can pass itself to Speaker.speak; each listener
 * method at the end of the class has an empty body.
 */
public class AnnouncementActivity extends Activity implements
		SynthesizerListener {

	private View backLayout, knowLayout, history, date;
	private TextView dateTextView;
	private TextView contentTv;
	private Button knowBtn;
	/**
	 * Read from the intent only in push mode, otherwise left at 0; it is saved to preferences when
	 * the confirm button is pressed.
	 */
	private int version = 0;
	/**
	 * Values 2 and 3 get their own layouts; every other value is handled as a push notice.
	 */
	private int mode;
	public SpeechSynthesizer speechSynthesizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_announcement);
		// initViews must run before initData, which changes the visibility of the views found
		// here.
		initViews();
		initData();
		setOnClickListener();
		// The listener only logs, and setParam runs straight after without waiting for the login
		// to complete.
		SpeechUser.getUser().login(getApplicationContext(), null, null,
				"appid=YOUR_IFLYTEK_APP_ID", new SpeechListener() {

					@Override
					public void onEvent(int arg0, Bundle arg1) {
						Log.e("push", "onEventarg0:" + arg0 + " == arg1" + arg1.toString());
					}

					@Override
					public void onData(byte[] arg0) {
						Log.e("push", "onData" + arg0.toString());
					}

					@Override
					public void onCompleted(SpeechError arg0) {
						Log.e("push", "onCompleted");
					}
				});
		setParam();

	}

	/**
	 * Creates the synthesizer held in speechSynthesizer; the confirm button later calls
	 * stopSpeaking on this instance.
	 */
	public void setParam() {
		speechSynthesizer = SpeechSynthesizer
				.createSynthesizer(getApplicationContext());
		// 设置发音人
		speechSynthesizer.setParameter("voice_name", "xiaoyan");
		// 设置语速
		speechSynthesizer.setParameter("speed", "50");
		// 设置音量
		speechSynthesizer.setParameter("volume", "80");
		// 设置合成音频保存路径，可用URI方式设置path，参数为空则不会写入文件
		speechSynthesizer.setParameter("tts_audio_path",
				"./sdcard/iflytek.mp3");
	}

	private void initData() {
		Intent intent = getIntent();
		// Requires the extras to hold an Integer under "mode"; the cast and unboxing depend on it.
		mode = (Integer) intent.getExtras().get("mode");
		Log.e("push", "mode:" + mode);
		// The stored user supplies the id for the latest-announcement requests; with no user or no
		// network only the error toast is shown.
		UserBean muserBean = DBDao.getInstance().queryUser();
		if (mode == 2) {// 历史记录
			knowLayout.setVisibility(View.GONE);
			history.setVisibility(View.VISIBLE);
			date.setVisibility(View.VISIBLE);
			if (muserBean != null && NetWorkUtils.isOpenNetwork(this)) {
				SettingHelper.getLastDetails(new CallBack(),muserBean.getUserId());
			} else {
				Toast.makeText(this, R.string.str_error_network,
						Toast.LENGTH_SHORT).show();
			}
		} else if (mode == 3) {// 单个推送
			knowLayout.setVisibility(View.GONE);
			history.setVisibility(View.GONE);
			date.setVisibility(View.VISIBLE);
			if (muserBean != null && NetWorkUtils.isOpenNetwork(this)) {
				SettingHelper.getDetails(new CallBack(),intent.getExtras().getString("id"));
			} else {
				Toast.makeText(this, R.string.str_error_network,
						Toast.LENGTH_SHORT).show();
			}
		} else {// 推送
			knowLayout.setVisibility(View.VISIBLE);
			history.setVisibility(View.GONE);
			date.setVisibility(View.GONE);
			backLayout.setVisibility(View.GONE);
			// Push mode also requires an Integer "version" extra, which is kept until the confirm
			// button saves it.
			version = (Integer) intent.getExtras().get("version");
			knowBtn.setEnabled(false);
			if (muserBean != null && NetWorkUtils.isOpenNetwork(this)) {
				SettingHelper.getLastDetails(new CallBack(),muserBean.getUserId());
				// Starting at 10, the runnable runs at once and then every second, showing 10s
				// down to 1s. Its run at about the ten-second mark finds 0 and enables the button.
				mRemainTime = 10;
				mHandler.post(mTimeRunnable);
			} else {
				// Without the request the button never counts down, so the back bar is the way out.
				backLayout.setVisibility(View.VISIBLE);
				Toast.makeText(this, R.string.str_error_network,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void initViews() {
		backLayout = findViewById(R.id.header_back_layout);
		knowLayout = findViewById(R.id.announcement_konw_layout);
		history = findViewById(R.id.announcement_history);
		date = findViewById(R.id.announcement_date_relativeyout);
		dateTextView = (TextView) findViewById(R.id.announcement_date);
		contentTv = (TextView) findViewById(R.id.announcement_details);
		knowBtn = (Button) findViewById(R.id.announcement_konw_btn);
	}

	private void setOnClickListener() {
		knowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves this notice's version, stops speech and closes; in push mode the back bar
				// is hidden and the back key is swallowed, so this is the normal exit.
				MySharedPreferences.setVersion(AnnouncementActivity.this,
						version);
				speechSynthesizer.stopSpeaking();
				finish();
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AnnouncementActivity.this,
						AnnouncementDetaisActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Parses both request kinds the same way: a JSON object with "code" and, on 200, a "data"
	 * value holding "content" and "pubtime".
	 */
	private class CallBack extends RequestCallBack<String> {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A failed request is only logged; the content and date views stay unchanged.
			Log.e("push","数据请求失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (responseInfo != null) {
				String result = responseInfo.result;
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if (code == 200) {
						// The "data" field is read as text and then parsed again into an object.
						JSONObject data = new JSONObject(obj.getString("data"));
                        Log.e("push","data:"+data.getString("content"));
						String content = data.getString("content").toString();
						contentTv.setText(content);
						// pubtime arrives as a numeric string; it is trimmed and parsed to a long
						// before DateUtil formats it.
						String pubtime = DateUtil.getDateFormat(Long
								.parseLong(data.getString("pubtime").trim()));
						dateTextView.setText(pubtime);

						// Only push mode reads the text aloud, through the Speaker singleton with
						// this activity as listener; modes 2 and 3 display it silently.
						if (mode != 2&&mode!=3) {
							// Space out "58" so the synthesizer reads the digits separately
							content = content.replaceAll("[5][8]陪练", "5 8陪练")
									.replaceAll("[5][8]汽车陪练", "5 8汽车陪练");
							Speaker.getInstanse(AnnouncementActivity.this)
									.speak(content, AnnouncementActivity.this,
											false);
						}
					} else {
						// Any code other than 200 shows the server's "message" text instead of
						// content.
						Toast.makeText(AnnouncementActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AnnouncementActivity.this, "暂无公告信息！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private int mRemainTime;
	/**
	 * Created during field initialisation on the main thread, so the countdown's button updates
	 * run there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			if (mRemainTime > 0) {
				knowBtn.setText(mRemainTime + "s");
				knowBtn.setTextColor(getResources().getColor(R.color.white));
				mHandler.postDelayed(this, 1000);
			} else {
				knowBtn.setEnabled(true);
				knowBtn.setText("同意");
			}
			// Decrementing after the check lets 0 trigger the unlock, then leaves -1 with nothing
			// reposted.
			mRemainTime--;
		}
	};

	// The back key is swallowed; the screen is left through its own buttons
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(
				keyCode, event);
	}

	public void onSpeakBegin() {

	}

	public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

	}

	public void onSpeakPaused() {

	}

	public void onSpeakResumed() {

	}

	public void onSpeakProgress(int arg0, int arg1, int arg2) {

	}

	public void onCompleted(SpeechError arg0) {

	}
}
