package com.talmera.common.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmera.common.R;

/**
 * A web page under the title bar: the extra "url" is loaded, the extra "title_name" is the title.
 */
public class WebViewActivity extends BaseFragmentActivity {

	protected WebView mWebView;

	@Override
	public String getTitleText() {
		return getIntent().getStringExtra("title_name");
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_web_view;
	}

	@Override
	public void onFinishCreateView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}
}
