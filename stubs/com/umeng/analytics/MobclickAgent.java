// Stand-in for Umeng analytics' MobclickAgent: writes the sessions and page events to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.i(TAG, "start app key " + config.mAppKey + " channel " + config.mChannel);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    /**
     * Nothing is timed or matched here: each page start or end is only logged, whereas Umeng pairs
     * them to measure how long a page was shown.
     */
    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static class UMAnalyticsConfig {

        private final String mAppKey;
        private final String mChannel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            mAppKey = appKey;
            mChannel = channel;
        }
    }
}
