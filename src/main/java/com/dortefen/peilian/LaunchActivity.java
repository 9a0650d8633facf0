/*
 * Shows the splash screen at startup and then hands over to the next screen. onCreate starts the
 * analytics agent and the client log with device, channel and version fields, and binds the
 * database helper to this activity. It then warns with a toast when there is no network and
 * schedules an update check on an UpdateHandler after AppContants.SPLASH_LENGTH milliseconds.
 * startMainActivity picks the next screen from the stored user and finishes this one. Page start
 * and end are reported to the analytics agent, and the back key is held back while the splash
 * shows.
 */
package com.dortefen.peilian;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lego.clientlog.LegoClientLog;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.AppContants;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.util.NetWorkUtils;
import com.dortefen.peilian.util.UpdateHandler;
import com.dortefen.peilian.views.CustomAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class LaunchActivity extends BaseActivity {


    /**
     * Key names for the parameter map given to the client log in onCreate; only the app, device,
     * city, product, channel and version keys are filled there.
     */
    public static final String LAT_ID = "lego_lat";//用户当前纬度(字符串)
    public static final String LON_ID = "lego_lon";//用户当前经度(字符串)
    public static final String DEV_ID = "lego_devid";// IMEI（imei手机唯一id标识）
    public static final String CITY_ID = "lego_cityid";// 城市ID（恒定为1）
    public static final String APP_ID = "lego_appid";
    public static final String CHANNEL_ID = "lego_channelid";// 渠道号
    public static final String SOFTWARE_VERSION = "lego_version";
    public static final String PRODUCT_ID = "lego_productorid";// 产品线


    /**
     * Mode value passed to the UpdateHandler constructor; its effect is decided inside
     * UpdateHandler.
     */
    private static final int UPDATE_MODE=1;
    private CustomAlertDialog mSingledialog;
    private UpdateHandler mUpdateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APPKEY", App.sChannelId));

        // 客户端日志收集
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put(APP_ID, "YOUR_LEGO_APPID");
        dataMap.put(DEV_ID, App.APP_IMEI);
        dataMap.put(CITY_ID, "1");
        dataMap.put(PRODUCT_ID, "1");
        dataMap.put(CHANNEL_ID, App.sChannelId);
        dataMap.put(SOFTWARE_VERSION, App.sVersion);
        // The parameters are handed to the client log before the first event is written on the
        // next line.
        LegoClientLog.getInstance(this).initParams(dataMap);
        LegoClientLog.writeClientLog(this, "main", "connect");
        LegoClientLog.startForceAlarmObserv(this);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_splash);
        // 为DBDao设置上下文对象
        DBDao.getInstance().setContext(this);

        // 检测网络
        if (!NetWorkUtils.isOpenNetwork(this)) {
            // A missing network only produces a toast; the update check below is still scheduled.
            Toast.makeText(this, R.string.str_error_network, Toast.LENGTH_LONG)
                    .show();
        }

        // The update check is posted SPLASH_LENGTH ms later through mUpdateHandler, so the splash
        // layout is already showing.
        mUpdateHandler=new UpdateHandler(this,UPDATE_MODE);
        // 延时检查更新
        mUpdateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHelp.CheckUpdate(mUpdateHandler);
            }
        }, AppContants.SPLASH_LENGTH);



    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getLocalClassName()); // 统计页面
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(getLocalClassName()); // 保证 onPageEnd 在onPause 之前调用
        super.onPause();
    }

    /**
     * 启动主界面
     */
    public  void startMainActivity() {
        // The stored user is read twice, once for null and once for its id. An empty id counts as
        // not logged in, so a saved row without an id still leads to the login screen.
        if (DBDao.getInstance().queryUser() == null
                || TextUtils.isEmpty(DBDao.getInstance().queryUser().getUserId())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    // 忽略back键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling from running, so
        // the splash stays until startMainActivity moves on; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
