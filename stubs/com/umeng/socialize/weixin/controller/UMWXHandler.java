// Stand-in for Umeng share's UMWXHandler, the WeChat sign-in (see UMSsoHandler).
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Activity activity, String appId, String appSecret) {
    }

    /** WeChat friends and Moments both share through the same chooser. */
    public void setToCircle(boolean toCircle) {
    }
}
