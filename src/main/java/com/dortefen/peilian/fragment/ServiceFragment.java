/*
 * Shows web pages inside one WebView and switches between them with a three-tab RadioGroup and a
 * video button. The layout is inflated and configured once and then cached in rootview, so later
 * onCreateView calls only detach it from its old parent and attach the listeners again. The
 * WebView client keeps every link inside the app: tel: links go to MyHelp.assureCallPhone, and the
 * WebView never follows any other link itself. onResume and onPause report page start and end to
 * Umeng analytics.
 */
package com.dortefen.peilian.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.R;
import com.dortefen.peilian.util.ICallListener;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;

public class ServiceFragment extends BaseFragment implements ICallListener {

	/**
	 * Cached so that recreating the fragment's view reuses the same WebView and its loaded page.
	 */
	private View rootview;
	private WebView mWebView;

	private RadioGroup mRadioGroup;
	private RadioButton etiquetteRadioButton;
	private RadioButton classRadioButton;
	private RadioButton answerRadioButton;

	private Button videoBtn;

	/**
	 * Set to true by onReceivedError; nothing in this class resets it.
	 */
	private boolean mReceiveError = false;

	@Override
	public void transfermsg() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only on the first call keeps initViews, and so its first page load, to a
		// single run.
		if (rootview == null) {
			rootview = inflater.inflate(R.layout.price_layout, container,
					false);
			initViews();
		}
		// A cached view can still be attached to its previous container, and the framework refuses
		// to add a view that already has a parent, so it is removed first.
		ViewGroup parent = (ViewGroup) rootview.getParent();
		if (null != parent) {
			parent.removeView(rootview);
		}
		// Set again on every onCreateView; each call replaces the previous listener.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupListener());

		videoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the video page in the same WebView, so it replaces whichever tab page is
				// showing.
				mWebView.loadUrl("http://coach.example//view/video");
			}
		});

		return rootview;
	}

	private void initViews() {
		mWebView = (WebView) rootview.findViewById(R.id.webView);
		mRadioGroup = (RadioGroup) rootview.findViewById(R.id.radiogroup_service);
		etiquetteRadioButton = (RadioButton) rootview
				.findViewById(R.id.servicetab1);
		classRadioButton = (RadioButton) rootview.findViewById(R.id.servicetab2);
		answerRadioButton = (RadioButton) rootview.findViewById(R.id.servicetab3);
		videoBtn = (Button) rootview.findViewById(R.id.video_btn);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load fetch the page from the network, so a tab switch always
		// shows current content.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setGeolocationEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mReceiveError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Returning true on every path stops the WebView from navigating by itself, even when
			// the handler throws.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// tel: links open the dialer; other links are not followed
					if (url.startsWith("tel")) {
						// substring(4) drops the four-character "tel:" prefix, e.g.
						// "tel:4001234567" gives "4001234567"; a URL starting "tel" that is
						// shorter than four characters throws and is only logged.
						String phone = url.substring(4);
						MyHelp.assureCallPhone(ServiceFragment.this.getActivity(), phone);
					}

				} catch (Exception e) {
					LOGGER.e("peilian", e.toString());
				}
				return true;
			}

		});
		// The first page shown matches the etiquette tab, the first of the three radio buttons.
		mWebView.loadUrl("http://coach.example//view/ritualprocess");
	}

	/**
	 * Maps each tab's button id to its page; an id that matches none of the three leaves the
	 * current page unchanged.
	 */
	public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == etiquetteRadioButton.getId()) {
				mWebView.loadUrl("http://coach.example//view/ritualprocess");
			} else if (checkedId == classRadioButton.getId()) {
				mWebView.loadUrl("http://coach.example//view/courseteaching");
			} else if (checkedId == answerRadioButton.getId()) {
				mWebView.loadUrl("http://coach.example//view/troubleshooting");
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Recorded under the page name "PriceFragment"; onPause closes the same name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("PriceFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PriceFragment");
	}

}
