package com.dortefen.peilian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.helper.UiHelper;
import com.dortefen.peilian.util.LOGGER;

/**
 * Shows a web page in a WebView, loading the URL from the intent's "url" extra and setting the
 * title from its "id" extra. The WebViewClient callbacks switch the UIhelper overlay between
 * loading, hidden and failed states, with mReceiveError keeping the failure state in place until
 * the user retries. The WebChromeClient feeds page progress to the window's progress bar.
 */
public class MoreDetailActivity extends BaseActivity {
	private View UIhelper;
	private WebView webView;
	private LinearLayout backBtn;
	private TextView title;
	// 判断是否显示UIhelper
	private boolean mReceiveError = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.setting_more_layout);
		initViews();
		loadData();
	}

	@Override
	protected void onResume() {
		// Umeng page tracking uses the local class name as the page name, started on resume and
		// ended on pause.
		MobclickAgent.onPageStart(this.getLocalClassName());
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(this.getLocalClassName());
		super.onPause();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.settingwebView);
		UIhelper = findViewById(R.id.ui_helper_web);
		backBtn = (LinearLayout) findViewById(R.id.back_layout);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreDetailActivity.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.setting_title);

	}

	private void loadData() {

		try {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setGeolocationEnabled(true);// 允许获取地址
			settings.setAllowFileAccess(true);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");// 数据的解码类
			Intent intent = getIntent();
			// A missing extras bundle throws here, and the catch below only logs and reports it,
			// leaving the page unloaded.
			String url = intent.getExtras().getString("url");
			int id = intent.getExtras().getInt("id");
			// Only ids 100 and 101 set a title; any other id keeps the layout's default text.
			switch (id) {
			case 100:
				title.setText("使用协议");
				break;
			case 101:
				title.setText("服务协议");
				break;
			}
			webView.loadUrl(url);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					LOGGER.e("zfm1", "onPageFinished " + mReceiveError);
					if (!mReceiveError && UIhelper != null) {
						UiHelper.hideLoad_Helper(UIhelper);
					}
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					if (!mReceiveError) {
						LOGGER.e("zfm1", "onPageStarted " + mReceiveError);
						if (!isFinishing()) {
							UiHelper.showLoading(UIhelper);
						}
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					mReceiveError = true;
					LOGGER.e("zfm1", "onReceivedError " + mReceiveError);
					((TextView) UIhelper.findViewById(R.id.txt_orderstate))
							.setText("很抱歉网络加载失败，请检查网络后，");
					((TextView) UIhelper
							.findViewById(R.id.txt_orderstate_below))
							.setText("点击图片重新加载");
					UiHelper.showFaild(UIhelper, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mReceiveError = false;
							webView.loadUrl(failingUrl);
						}
					});
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LOGGER.e("zfm1", "shouldOverrideUrlLoading "
							+ mReceiveError);
					// Every link loads inside this same WebView instead of leaving for an outside
					// browser.
					view.loadUrl(url);
					return true;

				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				public void onProgressChanged(WebView view, int progress) {
					// WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to
					// 10000, so 50 becomes 5000.
					MoreDetailActivity.this.setProgress(progress * 100);

				}
			});
		} catch (Exception e) {
			LOGGER.e("peilian", e.toString());
			BuglyHelper.postThrowable(e);
		}

	}

}
