/*
 * Shows a web page for the stored user in a WebView, with the user id as the cid query parameter,
 * and turns the page's JavaScript alerts into short toasts. The title text comes from a string
 * resource, and the back button finishes the activity. Umeng analytics records a page start on
 * resume and a page end on pause.
 */
package com.dortefen.peilian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBDao;

public class MyInComeSalary extends Activity implements View.OnClickListener {

	private LinearLayout	btn_titlebar_backup;
	private TextView		tv_titlebar_desc;
	private TextView		btn_mysalary_msg;
	private WebView			webview_mysalary;


	private UserBean		mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincomesalarys);
		DBDao.getInstance().setContext(this);
		// The user must be read before initEvent, which puts the user's id in the page address.
		mUserBean = DBDao.getInstance().queryUser();
		initView();
		initEvent();
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);
		tv_titlebar_desc.setText(getString(R.string.titlebar_mysalary));
		btn_mysalary_msg.setVisibility(View.GONE);

		webview_mysalary = (WebView) findViewById(R.id.webview_mysalary);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initEvent() {
		// 设置返回按钮监听器。
		btn_titlebar_backup.setOnClickListener(this);
		WebSettings settings = webview_mysalary.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setGeolocationEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");


		// Alerts appear as toasts rather than dialogs. confirm releases the page's script, and
		// returning true tells the WebView the alert was handled.
		webview_mysalary.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Toast.makeText(MyInComeSalary.this, message, Toast.LENGTH_SHORT)
						.show();
				result.confirm();
				return true;
			}
		});

		// An empty WebViewClient keeps pages the site opens inside this WebView.
		webview_mysalary.setWebViewClient(new WebViewClient() {
		});
		webview_mysalary.loadUrl("http://jl.peilian.example/cost/wage?cid="
				+ mUserBean.getUserId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_backup:
			finish();
			break;

		case R.id.btn_mysalary_msg:
			// Opens MyInComeDesc on top of this screen.
			startActivity(new Intent(MyInComeSalary.this, MyInComeDesc.class));
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same name, so the two analytics calls match.
		MobclickAgent.onPageStart("MyInComeSalary");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyInComeSalary");
	}
}
