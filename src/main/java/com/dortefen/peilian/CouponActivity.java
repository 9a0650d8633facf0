/*
 * Web page screen with a fixed voucher guide address and the coupon title resource.
 */
package com.dortefen.peilian;

import android.view.View;

public class CouponActivity extends WebViewActivity implements View.OnClickListener {

	@Override
	protected int getTitleId() {
		return R.string.coupon_title;
	}

	@Override
	protected String getUrl() {
		return "http://coach-portal.example/view/vouchersguide";
	}

}
