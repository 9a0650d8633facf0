// Stand-in for com.lego.clientlog.LegoClientLog, the client event log: writes each event, with
// the parameters given to initParams, to the log instead of uploading it.
package com.lego.clientlog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LegoClientLog {

    private static final String TAG = "LegoClientLog";
    private static final LegoClientLog sInstance = new LegoClientLog();

    private Map<String, String> mParams = new HashMap<String, String>();

    public static LegoClientLog getInstance(Context context) {
        return sInstance;
    }

    public void initParams(Map<String, String> params) {
        mParams = new HashMap<String, String>(params);
    }

    public static void writeClientLog(Context context, String page, String action) {
        Log.i(TAG, page + "/" + action + " " + sInstance.mParams);
    }

    public static void writeClientLog(Context context, String page, String action, String value) {
        Log.i(TAG, page + "/" + action + "/" + value + " " + sInstance.mParams);
    }

    public static void startForceAlarmObserv(Context context) {
        Log.i(TAG, "events are written to the log as they come");
    }
}
