/*
 * Records a GPS track for an accompanied drive and uploads it in batches, using the Baidu location
 * client. onCreate starts the client, which delivers a fix about every five seconds to
 * onReceiveLocation. A fix is stored as a "lat-lon-time;" string when it lies more than 5 in
 * DistanceUtil distance from the last stored point. Once ten or more points are held and no upload
 * is pending, doUpLoadGPS saves the fix to the user record and sends the list. onDestroy sends
 * whatever is left and then stops the client. The list and the isUploading flag are shared between
 * these callbacks and the upload replies.
 */
package com.dortefen.peilian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.WubaSystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PJLocationService extends Service implements BDLocationListener {

    /**
     * Action string under which other components can address this service.
     */
    public final static String ACTION = "com.dortefen.dswx.xgs.service.PJLocationService";

    public LocationClient baiduLocationClient = null;
    private LocationClientOption option = null;
    private boolean isLatLonUpdate = false;

    private UserBean mUserBean;

    /**
     * Points waiting for upload, each as "latitude-longitude-time;"; the last entry is parsed
     * again for the distance check.
     */
    private List<String> list;
    /** True while an upload of list waits for its reply; later fixes then send nothing. */
    private boolean isUploading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        list = new ArrayList<String>();
        // Location starts before onStart has loaded the user, so fixes that arrive while mUserBean
        // is still null clear the list.
        startLocation();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The DAO needs a context before queryUser can read the stored user.
        DBDao.getInstance().setContext(this);
        mUserBean = DBDao.getInstance().queryUser();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LOGGER.e("PJ:::unregister", "陪驾结束");
        // A null mUserBean skips the final upload, and the remaining points are not sent.
        LOGGER.e("PJ:::unregist  size", list.size() + "");

        // The final upload sends whatever points remain; they are cleared only when the server
        // answers code 0, and a failed request is logged as a refused one is.
        if (mUserBean != null) {
            OrderHelper.doUploadGPS(new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String arg1) {
                    LOGGER.e("latitude", "GPS======Failed");
                    LegoClientLog.writeClientLog(getApplicationContext(), "main", "locate", "2");//主页陪驾结束上传坐标失败
                }

                @Override
                public void onSuccess(ResponseInfo<String> res) {
                    String result = res.result;
                    LOGGER.e("pj:::::::::success", res.result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONTokener jsonparser = new JSONTokener(result);
                        try {
                            JSONObject jsonObject = (JSONObject) jsonparser.nextValue();
                            if (jsonObject.getInt("code") == 0) {
                                LOGGER.e("latitude", "GPS======Success");
                                LegoClientLog.writeClientLog(getApplicationContext(), "main", "locate", "1");//主页陪驾结束上传坐标成功

                                list.clear();
                            } else {
                                LOGGER.e("latitude", "GPS======Failed");
                                LegoClientLog.writeClientLog(getApplicationContext(), "main", "locate", "2");//主页陪驾结束上传坐标失败
                            }
                        } catch (Exception e) {
                            LOGGER.e("peilian", e.toString());
                            BuglyHelper.postThrowable(e);
                        }
                    }

                }
            }, mUserBean.getUserId(), list);
        }
        // The listener is removed and the client stopped only after the final upload is queued.
        baiduLocationClient.unRegisterLocationListener(this);//注销
        stopLocation();
        super.onDestroy();
    }

    public void startLocation() {
        // A new client is built when none exists or the current one reports started; in every
        // other case the call does nothing.
        if (baiduLocationClient == null || baiduLocationClient.isStarted()) {//判断定位客户端是否已经存在，不存需要重新初始化客户端
            isLatLonUpdate = false;
            baiduLocationClient = new LocationClient(getApplicationContext());
            baiduLocationClient.registerLocationListener(PJLocationService.this);
            LOGGER.e("PJ:::register", "陪驾开始");
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            // Scan span in milliseconds, so a fix arrives about every 5 s. Ten stored points
            // therefore take at least about 50 s of movement.
            option.setScanSpan(5 * 1000);
            option.setAddrType("all");
            //返回的定位结果包含地址信息
            option.setCoorType("bd09ll");
            //设置坐标类型//返回的定位结果是百度经纬度，默认值gcj02
            baiduLocationClient.setLocOption(option);
            //开始定位
            baiduLocationClient.start();
            // Asks for a first fix right away instead of waiting for the first scan interval.
            baiduLocationClient.requestLocation();
            LOGGER.e("zfm8", "startLocation");
        }
    }

    private void stopLocation() {
        if (baiduLocationClient != null) {
            // Setting the client to null lets a later startLocation build a fresh one.
            baiduLocationClient.stop();
            baiduLocationClient = null;
        }
    }


    //接收坐标
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Without a loaded user no track is kept; each fix clears the list before it may be added.
        if (mUserBean == null) list.clear();
        // A coordinate that prints as "4.9E-324" (Double.MIN_VALUE) marks a fix without a real
        // position, so it is not stored.
        if (location != null && !String.valueOf(location.getLatitude()).equals("4.9E-324") &&
                !String.valueOf(location.getLongitude()).equals("4.9E-324")) {
            if (list.size() == 0) {
                list.add(String.valueOf(location.getLatitude()) + "-"
                        + String.valueOf(location.getLongitude()) + "-"
                        + WubaSystemUtil.getInstance().getNowTime() + ";");
            } else {
                // The previous point is read back by splitting its string on "-" and taking fields
                // 0 and 1 as latitude and longitude.
                double distance = DistanceUtil.getDistance(
                        new LatLng(Double.valueOf(list.get(list.size() - 1).split("-")[0]),
                                Double.valueOf(list.get(list.size() - 1).split("-")[1])),
                        new LatLng(location.getLatitude(), location.getLongitude()));
                // Points within 5 of the last stored point are dropped, so a stationary device
                // adds nothing after its first point.
                if (distance > 5) {
                    list.add(String.valueOf(location.getLatitude()) + "-"
                            + String.valueOf(location.getLongitude()) + "-"
                            + WubaSystemUtil.getInstance().getNowTime() + ";");
                }
            }
        }
        LOGGER.e("list.toPJ", list.size() + "::::::::" + list.toString());
        // Uploading starts once 10 points are held, and is tried again on every later fix, once the
        // last upload has its reply, until a success removes the points that it carried.
        if (location != null && list.size() >= 10 && !isUploading) {
            try {
                // Failures while sending are reported to Bugly so that a bad fix does not stop the
                // location callbacks.
                doUpLoadGPS(location);
            } catch (Exception e) {
                LOGGER.e("peilian", e.toString());
                BuglyHelper.postThrowable(e);
            }
        }
    }

    public void onReceivePoi(BDLocation arg0) {
    }

    //保存最新坐标并上传已收集的坐标点，失败时重试
    private void doUpLoadGPS(final BDLocation location) {
        // The user is read again from the database, which replaces the copy loaded in onStart
        // before the latest fix is saved to it.
        mUserBean = DBDao.getInstance().queryUser();
        if (mUserBean != null) {
            mUserBean.setUserLatitude(String.valueOf(location.getLatitude()));
            mUserBean.setUserLongitude(String.valueOf(location.getLongitude()));
            mUserBean.setUserTime(WubaSystemUtil.getInstance().getNowTime());
            DBDao.getInstance().updateUser(mUserBean);
            // Points added while the request is pending are kept on success for the next upload.
            final List<String> sent = new ArrayList<String>(list);
            // Set before the request, so a fix delivered before the reply does not start a second
            // upload of the same points.
            isUploading = true;
            OrderHelper.doUploadGPS(new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String arg1) {
                    // A failed request keeps every point, so the whole list is sent again on the
                    // next fix once ten or more remain.
                    isUploading = false;
                }

                @Override
                public void onSuccess(ResponseInfo<String> res) {
                    isUploading = false;
                    String result = res.result;
                    LOGGER.e("pj:::::::::success", res.result);

                    if (!TextUtils.isEmpty(result)) {
                        JSONTokener jsonparser = new JSONTokener(result);
                        try {
                            JSONObject jsonObject = (JSONObject) jsonparser.nextValue();
                            if (jsonObject.getInt("code") == 0) {
                                LOGGER.e("latitude", "GPS======Success");
                                LegoClientLog.writeClientLog(getApplicationContext(), "main", "locate", "1");//主页陪驾上传坐标成功

                                // removeAll matches by string equality; only the points captured
                                // in sent are removed, and any added after the send stay in the
                                // list.
                                list.removeAll(sent);
                            } else {
                                // A non-zero code keeps the list for the next fix to send again;
                                // an empty or unparsable reply only logs.
                                LOGGER.e("latitude", "GPS======Failed");
                                LegoClientLog.writeClientLog(getApplicationContext(), "main", "locate", "2");//主页陪驾上传坐标失败
                            }
                        } catch (Exception e) {
                            LOGGER.e("peilian", e.toString());
                            BuglyHelper.postThrowable(e);
                        }
                    }

                }
            }, mUserBean.getUserId(), list);
        }
    }

}
