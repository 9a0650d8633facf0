/*
 * Sets up crash reporting once, when the object is constructed. init reads the app's own version
 * name from the PackageManager and puts it in a CrashReport.UserStrategy. It then passes that
 * strategy, APP_ID and the AppContants.sIsDebug flag to CrashReport.initCrashReport. After that,
 * setUserID and postThrowable simply forward to CrashReport, so they assume construction (and with
 * it init) has already happened.
 */
package com.dortefen.peilian.bugly;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.peilian.util.AppContants;

/**
 * Bugly控制的包装类，封装bugly一些api的调用
 */
public class BuglyController{
    /**
     * Holds the Application given to the constructor; init reads the package manager and package
     * name from it.
     */
    private final Context mContext;
    public static final String APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Package-private, so only classes in this package can create it, as BuglyHelper does; init
     * runs at once, so reporting is configured as soon as the object exists.
     */
    BuglyController(Application app) {
        mContext = app;
        init();
    }

    private void init() {
        PackageManager pm = mContext.getPackageManager();
        String pkName = mContext.getPackageName();
        PackageInfo packInfo = null;
        try {
            // Flags 0 requests only the basic PackageInfo, which is enough because versionName is
            // the one field read below.
            packInfo = pm.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        // Reports sent after initialization are tagged with this version string read from the
        // installed package.
        strategy.setAppVersion(packInfo.versionName);

        // The third argument is the debug flag, taken from AppContants.sIsDebug rather than
        // decided here.
        CrashReport.initCrashReport(mContext, APP_ID,
                AppContants.sIsDebug, strategy);
    }

    /**
     * <设置userid to bugly>
     * 
     * @param userid
     */
    public void setUserID(String userid) {
        CrashReport.setUserId(userid);
    }

    /**
     * <上传异常信息 to bugly>
     * 
     * @param throwable
     */
    public void postThrowable(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }
}
