/*
 * Shows a course description page in a WebView, chosen by the "coursename" extra. onCreate loads
 * the stored user and binds the views, and initEvent configures the WebView. onCreate then matches
 * the name against four course levels and loads the matching page and title. Leaving by the back
 * row or the back key finishes with the same zoom-in and bottom-out transition. Umeng page
 * tracking runs under a fixed page name.
 */
package com.dortefen.peilian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;

public class CourseNameActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout btn_titlebar_backup;
	private TextView btn_mysalary_msg;
	private WebView webview_mysalary;
	private TextView tv_titlebar_desc;
	private UserBean mUserBean;
	private String courseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursename);
		
		// The DAO gets this activity as its context before the user query runs.
		DBDao.getInstance().setContext(this);
		mUserBean = DBDao.getInstance().queryUser();
		Intent intent = getIntent();
		// The extra is converted with toString and trimmed, so a missing "coursename" extra throws
		// here.
		courseName =  intent.getExtras().get("coursename").toString().trim();
		LOGGER.e("Name", courseName);
		initView();
		initEvent();
		
		// Names are matched by substring in this order, and the first hit wins. A name that
		// matches none leaves the WebView empty and the title as the layout sets it.
		if(courseName.contains("初出茅庐")){
			webview_mysalary.loadUrl("http://coach-portal.example/view/courseindex1");
			tv_titlebar_desc.setText("初出茅庐");
		}else if(courseName.contains("略有小成")){
			webview_mysalary.loadUrl("http://coach-portal.example/view/courseindex2");
			tv_titlebar_desc.setText("略有小成");
		}else if(courseName.contains("高手晋级")){
			webview_mysalary.loadUrl("http://coach-portal.example/view/courseindex3");
			tv_titlebar_desc.setText("高手晋级");
		}else if(courseName.contains("游刃有余")){
			webview_mysalary.loadUrl("http://coach-portal.example/view/courseindex4");
			tv_titlebar_desc.setText("游刃有余");
		}
		
	}

	private void initView() {
		btn_titlebar_backup = (LinearLayout) findViewById(R.id.btn_titlebar_backup);
		tv_titlebar_desc = (TextView) findViewById(R.id.tv_titlebar_desc);
		btn_mysalary_msg = (TextView) findViewById(R.id.btn_mysalary_msg);
		btn_mysalary_msg.setVisibility(View.GONE);
		webview_mysalary = (WebView) findViewById(R.id.webview_mysalarydesc);
	}

	private void initEvent() {
		btn_titlebar_backup.setOnClickListener(this);
		
		WebSettings settings = webview_mysalary.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setGeolocationEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// A plain WebViewClient makes links open inside this WebView instead of handing them to
		// another app.
		webview_mysalary.setWebViewClient(new WebViewClient() {
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_backup:
			finish();
			overridePendingTransition(R.anim.zoom_in, R.anim.bottom_out);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity. The transition override after it
		// replaces the default exit animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.zoom_in, R.anim.bottom_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyInComeDesc"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyInComeDesc");
	}

}
