/*
 * Sets up the whole application and holds its shared state. onCreate fills the static channel,
 * package, data-directory and version fields. It then starts HTTP and device-id setup, push
 * registration in the main process, the location service, the map SDK and crash reporting. Last,
 * it initialises the common Env with title colours, the web host and release state. Activities
 * reach MainActivity and its handler through a weak reference that MainActivity sets with setMain.
 */
package com.dortefen.peilian;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.dortefen.peilian.bugly.BuglyController;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.service.LocationService;
import com.dortefen.peilian.util.DeviceInfoUtils;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyVolley;
import com.dortefen.peilian.util.WubaSystemUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.talmera.common.BaseApplication;
import com.talmera.common.Env;
import com.talmera.common.IStatModel;
import com.talmera.common.ProjectState;
import com.talmera.common.net.NetWorkModel;
import com.talmera.common.ui.IBaseUIController;

import java.lang.ref.WeakReference;
import java.util.List;

public class App extends BaseApplication {

    public static final String TAG = App.class.getSimpleName();
    private BuglyController mBuglyController;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The channel id is the first name listed under the wuba_channel asset folder; a
            // failed listing, or an empty folder where index 0 is out of range, falls back to
            // "-2".
            sChannelId = getApplicationContext().getAssets().list("wuba_channel")[0];
        } catch (Exception e) {
            sChannelId = "-2";
        }
        sPackageName = getApplicationContext().getPackageName();
        sDatadir = getApplicationContext().getApplicationInfo().dataDir;
        try {
            // If reading the version fails, the sversion string resource is used instead.
            sVersion = DeviceInfoUtils.getVersionString(getApplicationContext());
        } catch (Exception e) {
            sVersion = getApplicationContext().getResources().getString(R.string.sversion);
        }
        initVolley();

        initXiaoMiPush();

        initLocationService();

        SDKInitializer.initialize(getApplicationContext());
        // Assigned only after the steps above, so getApplication() returns null to anything they
        // call.
        sApplication = this;
        // mBuglyController stays null until this runs, so getBuglyController and updateBugly
        // depend on onCreate having reached this line.
        initBugly();

        Env.init(this, new Env.InitParams() {
            @Override
            public IBaseUIController.BaseUIParams getBaseUIParams() {
                return new IBaseUIController.BaseUIParams() {
                    @Override
                    public int getTitleBgColor() {
                        return getResources().getColor(android.R.color.white);
                    }

                    @Override
                    public int getTitleTextColor() {
                        return getResources().getColor(android.R.color.black);
                    }

                    @Override
                    public int getBackDrawable() {
                        return R.drawable.back_selector;
                    }
                };
            }

            @Override
            public Env.WebUrl getWebUrl() {
                // The same host is passed as both URLs that Env.WebUrl takes.
                return new Env.WebUrl(BuildConfig.URL_WEBHOST, BuildConfig.URL_WEBHOST);
            }

            @Override
            public List<IStatModel> getStatModels() {
                // No statistics models are registered with Env.
                return null;
            }

            @Override
            public ProjectState getProjectState() {
                return ProjectState.RELEASE;
            }

        }, new Env.FloorErrorDisposer() {
            @Override
            public void onError(NetWorkModel.Error error) {

            }
        });
    }

    @Override
    protected boolean getDebug() {
        return BuildConfig.DEBUG;
    }

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";

    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static Boolean bMIpushRegister = false;

    public static String APP_IMEI;

    public static String sPackageName = "";
    public static String sDatadir = "";
    public static String sVersion = "";
    public static String sChannelId = "";

    private static App sApplication;

    public static App getApplication() {
        return sApplication;
    }

    public BuglyController getBuglyController() {
        return mBuglyController;
    }

    private void initBugly() {
        mBuglyController = BuglyHelper.getBuglyController(this);
    }

    private void initLocationService() {
        LOGGER.i(TAG, "AppContants.IS_SERVICE_MODE = false");
        Intent i = new Intent();
        i.setClass(this, LocationService.class);
        startService(i);
    }

    private void initXiaoMiPush() {
        Constants.useOfficial();
        if (shouldInit()) {
            // Registration uses APP_ID and APP_KEY, while the logger below is installed in every
            // process.
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }
        // Routes the push SDK's log lines to LOGGER at debug level; the tag it supplies is
        // ignored.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                LOGGER.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                LOGGER.d(TAG, content);
            }
        };
        Logger.setLogger(this, newLogger);
    }

    private void initVolley(){
        MyVolley.init(this);
        try {
            // If reading the IMEI fails, APP_IMEI stays null and the exception is logged and
            // reported through the static BuglyHelper.
            APP_IMEI = WubaSystemUtil.getInstance().getIMEI(getApplicationContext());
        } catch (Exception e) {
            LOGGER.e("peilian", e.toString());
            BuglyHelper.postThrowable(e);
        }
    }

    // Push registration only happens in the main process
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        boolean isInit = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when an entry has this process's pid and a name exactly equal to the
            // package name; a process with any other name returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                isInit = true;
                break;
            }
        }
        return isInit;
    }

    public void updateBugly(String userId) {
        // Null or empty ids are skipped, leaving any id set earlier in place.
        if (!TextUtils.isEmpty(userId)) {
            mBuglyController.setUserID(userId);
        }
    }

    /**
     * Held weakly, so this application object does not keep a finished MainActivity in memory.
     */
    private WeakReference<MainActivity> mMainActivity;
    public void setMain(MainActivity main) {
        mMainActivity = new WeakReference<MainActivity>(main);
    }
    /**
     * Returns null before MainActivity has called setMain and once the activity is collected.
     */
    public MainActivity getMain() {
        return mMainActivity == null ? null : mMainActivity.get();
    }
    /**
     * Returns null whenever getMain does, so callers must check the result before posting.
     */
    public Handler getMainHandler() {
        Handler result = null;
        MainActivity main = getMain();
        if (main != null) {
            result = main.getMainHandler();
        }
        return result;
    }
}
