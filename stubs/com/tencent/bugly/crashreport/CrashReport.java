// Stand-in for Tencent Bugly's CrashReport: writes the crash reports to the log instead of
// uploading them.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static String sUserId;

    /**
     * A null strategy throws here when its version is read; Bugly's initCrashReport accepts null.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "init " + appId + " version " + strategy.mAppVersion + " debug " + debug);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
        Log.i(TAG, "user " + userId);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception, user " + sUserId, throwable);
    }

    public static class UserStrategy {

        private String mAppVersion;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }
    }
}
