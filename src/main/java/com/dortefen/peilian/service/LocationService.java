/*
 * Runs as a foreground service that requests a location fix every 20 seconds, buffers the valid
 * fixes in memory and uploads them in batches for the logged-in user. Each fix passes through
 * onReceiveLocation, which stores the coordinates on the user record and counts missing fixes
 * toward the GPS-check flag. Once nine points are buffered and no upload is in flight, it calls
 * doUpLoadGPS. The upload callback clears isUploading, and only a code-0 reply removes the points
 * that were sent. onStartCommand has to run before the first fix, because it sets mDBDao.
 */
package com.dortefen.peilian.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.util.NetWorkUtils;
import com.dortefen.peilian.util.WubaSystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LocationService extends Service implements BDLocationListener {

    public static final String ACTION = "com.dortefen.dswx.xgs.service.LocationService";
    public LocationClient mBaiduLocationClient = null;
    private LocationClientOption mOption = null;
    private boolean isLatLonUpdate = false;
    private DBDao mDBDao;
    private UserBean mUserBean;
    /**
     * Buffered points, each formatted as "lat-lon-time;", kept in arrival order; the whole list
     * goes out on each upload.
     */
    private List<String> mList;
    /**
     * Read in onStartCommand. Clearing it makes later starts return START_NOT_STICKY instead of
     * START_STICKY.
     */
    private boolean mCanRestart = true;
    /** True while an upload of mList waits for its reply; later fixes then send nothing. */
    private boolean isUploading = false;
    protected PowerManager.WakeLock wakeLock;
    /**
     * Counts missing fixes; it is reset when it reaches 20, on each upload attempt, and on each
     * non-empty upload reply, but not by valid fixes.
     */
    private int count = 0;
    private final static String TAG = "LocationService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The buffer has to exist before location starts, because every fix callback either
        // appends to it or clears it.
        mList = new ArrayList<String>();
        startLocation();
        Notification notification = new Notification();
        // Id 1000 identifies the foreground notification; because onDestroy calls
        // stopForeground(false), that notification is left showing.
        startForeground(1000, notification);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DBDao.getInstance().setContext(this);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.i(TAG, "Location service onStartCommand");
        // mDBDao is assigned here rather than in onCreate, and onReceiveLocation reads it on every
        // fix.
        mDBDao = DBDao.getInstance();
        mDBDao.setContext(this);

        /*
         * 允许重启时使用粘性服务,服务被杀死后自动重新启动
		 */
        return mCanRestart ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mList.clear();
        // 释放对象
        mBaiduLocationClient.unRegisterLocationListener(this);
        stopLocation();
        stopForeground(false);
        LOGGER.e(TAG, "onDestroy");
    }

    public void startLocation() {
        // A new client is built when there is none or when the current one reports it has started;
        // a client that exists but hasn't started is left alone, and nothing is requested.
        if (mBaiduLocationClient == null
                || mBaiduLocationClient.isStarted()) {
            isLatLonUpdate = false;
            // ///////////////////////注册定位服务///////////////////////
            mBaiduLocationClient = new LocationClient(
                    getApplicationContext());

            mBaiduLocationClient.registerLocationListener(this);

            mOption = new LocationClientOption();
            // 设置定位模式：高精度定位模式，低功耗定位模式，仅设备定位模式
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
            mOption.setScanSpan(20 * 1000);
            mOption.setAddrType("all");
            // 可选，默认gcj02，设置返回的定位结果坐标系
            mOption.setCoorType("bd09ll");

            mBaiduLocationClient.setLocOption(mOption);

            // 开始定位
            mBaiduLocationClient.start();

            // 请求位置
            mBaiduLocationClient.requestLocation();
            LOGGER.e("zfm8", "startLocation");
        }

    }

    private void stopLocation() {
        // 关闭位置监听

        if (mBaiduLocationClient != null) {
            mBaiduLocationClient.stop();
            // Setting the field to null lets a later startLocation build a fresh client.
            mBaiduLocationClient = null;
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The user is read again on every fix, so a logout takes effect at once: with no user, the
        // buffered points are dropped, and nothing is uploaded or stored.
        mUserBean = mDBDao.queryUser();
        if (mUserBean == null) {
            mList.clear();
        }

        LOGGER.i(TAG, "location = " + location.getLatitude() + "-"
                + location.getLongitude());
        /*
         * 4.9E-324 判断是否存在位置信息
		 */
        if (String.valueOf(location.getLatitude()).equals("4.9E-324")
                || String.valueOf(location.getLongitude()).equals("4.9E-324")) {
            count++;
            if (count >= 20) {
                MySharedPreferences.setGPSCheck(getApplicationContext(), true);
                count = 0;
            }

        } else {
            // A valid fix clears the GPS-check flag at once, even though it leaves count
            // unchanged.
            MySharedPreferences.setGPSCheck(getApplicationContext(), false);
            // 先将GPS加入内存，如果满9条上传
            mList.add(String.valueOf(location.getLatitude()) + "-"
                    + String.valueOf(location.getLongitude()) + "-"
                    + WubaSystemUtil.getInstance().getNowTime() + ";");
            // For each valid fix while a user is logged in, a log entry is also posted through
            // OrderHelper, and its reply is ignored.
            if (mUserBean != null)
                OrderHelper.uploadLogger(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                }, mUserBean.getUserId(), "location fail.");

        }
        LOGGER.e(TAG, mList.size() + "::::::::" + mList.toString());
        // The stored user receives every fix's coordinates in text form, including those of
        // missing fixes.
        if (mUserBean != null) {
            mUserBean.setUserLatitude(String.valueOf(location.getLatitude()));
            mUserBean.setUserLongitude(String.valueOf(location.getLongitude()));
            DBDao.getInstance().updateUser(mUserBean);
        }

        // Upload is attempted once at least 9 points are buffered, which is about 9 × 20 s = 180 s
        // of valid fixes. mList is sent whole, and it keeps growing until a successful reply
        // removes the points that it carried.
        if (location != null && mList.size() >= 9 && !isUploading) {
            try {
                // Resetting here means missing fixes build toward the flag only between upload
                // attempts.
                count = 0;
                if (NetWorkUtils.isOpenNetwork(this)) {
                    doUpLoadGPS(location);
                } else {
                    // When offline, nothing is removed, so every later fix with at least nine
                    // points buffered tries again and shows the toast again.
                    Toast
                            .makeText(
                                    getApplicationContext(),
                                    "网络连接失败了.教练端需联网.请连接到互联网..",
                                    Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception e) {
                LOGGER.e(TAG, e.toString());
            }
        }
    }

    private void doUpLoadGPS(final BDLocation location) {

        // Because the user is queried again, a logout between the fix and this point skips the
        // upload and leaves isUploading false.
        mUserBean = DBDao.getInstance().queryUser();
        if (mUserBean != null) {
            mUserBean.setUserLatitude(String.valueOf(location.getLatitude()));
            mUserBean.setUserLongitude(String.valueOf(location.getLongitude()));
            mUserBean.setUserTime(WubaSystemUtil.getInstance().getNowTime());
            DBDao.getInstance().updateUser(mUserBean);
            // The snapshot records exactly what was sent. For example, if 9 points are sent and 2
            // arrive during the request, a code-0 reply leaves those 2 in mList.
            final List<String> sent = new ArrayList<String>(mList);
            // Both callbacks clear this flag, which lets the next qualifying fix start another
            // upload.
            isUploading = true;
            OrderHelper.doUploadGPS(new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException arg0,
                                                              String arg1) {
                                            isUploading = false;
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> res) {
                                            isUploading = false;
                                            String result = res.result;
                                            LOGGER.e("latitude", res.result);
                                            // An empty reply body skips parsing and leaves every
                                            // point buffered.
                                            if (!TextUtils.isEmpty(result)) {
                                                /*
                                                 * 上传"经纬度"到服务器.清空GPS需要放到回调接口里，防止网络中断时未上传成功，列表被清空
												 */
                                                count = 0;
                                                MySharedPreferences
                                                        .setGPSCheck(
                                                                getApplicationContext(),
                                                                false);
                                                JSONTokener jsonParser = new JSONTokener(
                                                        result);
                                                try {
                                                    // A reply that isn't a JSON object fails the parse
                                                    // or the cast and lands in the catch below, which
                                                    // keeps the points.
                                                    JSONObject person = (JSONObject) jsonParser
                                                            .nextValue();

                                                    // Only code 0 removes the sent points. Any other
                                                    // code keeps them for the next fix to send again.
                                                    if (person.getInt("code") == 0) {
                                                        LOGGER.e("commonsGPS",
                                                                "GPS======Success");
                                                        LegoClientLog
                                                                .writeClientLog(
                                                                        getApplicationContext(),
                                                                        "main",
                                                                        "locate",
                                                                        "1");
                                                        // removeAll compares the strings by equality against
                                                        // the snapshot, so only the points that were sent
                                                        // are dropped.
                                                        mList.removeAll(sent);
                                                    } else {
                                                        LOGGER.e("latitude",
                                                                "GPS======Failed");
                                                        LegoClientLog
                                                                .writeClientLog(
                                                                        getApplicationContext(),
                                                                        "main",
                                                                        "locate",
                                                                        "2");
                                                    }
                                                } catch (Exception e) {
                                                    LOGGER.e("peilian....", e.toString());
                                                }


                                            }
                                        }
                                    }, mUserBean.getUserId(),
                    mList);
        }

    }

    public void onReceivePoi(BDLocation arg0) {
    }

    protected void acquireWakeLock() {
        try {
            // At most one partial wake lock is created, tagged with the class name, and no new one
            // is acquired while the field holds a lock.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getCanonicalName());
                wakeLock.acquire();
            }
        } catch (Exception e) {
            LOGGER.e("peilian", e.toString());
        }
    }

    protected void releaseWakeLock() {
        try {
            // The lock is released only while it is held, and the field is cleared so that the
            // next acquire creates a new lock.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            LOGGER.e("peilian", e.toString());
        }
    }

    /**
     * The new value matters only for the value returned by later onStartCommand calls.
     */
    public void setCanRestart(boolean canRestart) {
        this.mCanRestart = canRestart;
    }
}
