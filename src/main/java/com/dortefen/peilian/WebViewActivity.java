package com.dortefen.peilian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A title bar with a back button over a WebView. Subclasses give the title (a string resource,
 * 0 for none) and the page URL.
 */
public abstract class WebViewActivity extends Activity implements View.OnClickListener {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_web_page);
		findViewById(R.id.btn_titlebar_backup).setOnClickListener(this);
		findViewById(R.id.btn_mysalary_msg).setVisibility(View.GONE);
		if (getTitleId() != 0) {
			((TextView) findViewById(R.id.tv_titlebar_desc)).setText(getTitleId());
		}
		mWebView = (WebView) findViewById(R.id.web_page);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		if (getUrl() != null) {
			mWebView.loadUrl(getUrl());
		}
	}

	protected abstract int getTitleId();

	protected abstract String getUrl();

	/** The back button of the title bar. */
	@Override
	public void onClick(View v) {
		finish();
	}
}
