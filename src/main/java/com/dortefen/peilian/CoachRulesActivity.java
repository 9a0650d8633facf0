/*
 * Web page screen whose address and title resource come from the launching intent, as sent by
 * CoachRuleListActivity.
 */
package com.dortefen.peilian;

import android.os.Bundle;
import android.view.View;

public class CoachRulesActivity extends WebViewActivity implements View.OnClickListener {

	private String mUrl;
	private int mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the fields are already set whenever the base class asks
		// for them. A missing title extra gives 0.
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getIntExtra("title", 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getTitleId() {
		return mTitle;
	}

	@Override
	protected String getUrl() {
		return mUrl;
	}
}
