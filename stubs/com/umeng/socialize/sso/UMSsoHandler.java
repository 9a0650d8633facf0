// Stand-in for Umeng share's UMSsoHandler, a platform sign-in. Sign-in is not rebuilt: the
// handlers only log; the share chooser needs none.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
        Log.i("UMSsoHandler", getClass().getSimpleName() + " added, no sign-in in the stand-in");
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i("UMSsoHandler", "sign-in result " + requestCode + "/" + resultCode);
    }
}
