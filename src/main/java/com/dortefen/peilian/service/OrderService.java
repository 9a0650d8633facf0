/*
 * Fetches the pending orders when a push message arrives, and reads the first one that can still
 * be taken aloud through the speech synthesizer. onStartCommand hands each non-null intent to
 * update, which parses the pushed JSON, loads the stored user and requests orders. The
 * asynchronous callback then parses the reply with OrderGeter. When at least one order can be
 * taken, it may open MainActivity with the counts, the orders and the push data, and then calls
 * readRotOrder. The service also serves as the synthesizer's listener, but its callbacks do
 * nothing.
 */
package com.dortefen.peilian.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lego.clientlog.LegoClientLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dortefen.peilian.MainActivity;
import com.dortefen.peilian.bugly.BuglyHelper;
import com.dortefen.peilian.entities.MiPushMessage;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.helper.CommonBean;
import com.dortefen.peilian.helper.CommonParses;
import com.dortefen.peilian.helper.OrderGeter;
import com.dortefen.peilian.helper.OrderHelper;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.DateUtil;
import com.dortefen.peilian.util.GsonTools;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.OrderUtil;
import com.dortefen.peilian.util.Speaker;

import java.util.ArrayList;
import java.util.List;

public class OrderService extends Service implements SynthesizerListener {

    /**
     * Extra keys under which the bundle sent to MainActivity carries the order counts, the order
     * list and the push flag.
     */
    public static final String IS_FROM_PUSH = "is_from_push";
    public static final String ORDER_BEAN = "order_bean";
    public static final String FOR_VERTIFY_COUNT = "for_vertify_count";
    public static final String FOR_ROT_COUNT = "for_rot_count";

    private static final String TAG = "OrderService";
    /**
     * Replaced from the database on every update call, so each request uses the user stored at
     * that moment.
     */
    private UserBean mUserBean;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        LOGGER.i(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.i(TAG, "onStartCommand");
        // The system can restart a service with a null intent; in that case no order request is
        // made.
        if (intent != null) {
            update(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void update(final Intent intent) {
        // Raw push payload; it is parsed here and also passed unchanged to MainActivity.
        final String msg = intent.getStringExtra(MiNotifyReceiver.RECIEVE_MSG);
        // Each request forwards its own parsed push message as "push_message" to MainActivity, so
        // a later push does not replace it.
        final MiPushMessage pushMessage = GsonTools.getBean(msg, MiPushMessage.class);
        LOGGER.i(TAG, "MiPushMessage = " + pushMessage);

        mUserBean = DBDao.getInstance().queryUser();
        // The request is asynchronous, so several quick pushes can leave several callbacks in
        // flight, each speaking on its own.
        OrderHelper.getrobOrder(mUserBean, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    final CommonBean bean = CommonParses.parse(responseInfo.result);
                    if (bean != null) {
                        // Only code 0 is handled; a null bean or any other code is dropped without
                        // a log, while a failed request is logged only in onFailure.
                        if (bean.getCode() == 0){
                            LegoClientLog.writeClientLog(getApplicationContext(), "main", "new", "1");//主页接单获取订单详情成功

                            OrderGeter orderGeter = new OrderGeter(bean).parseBean();
                            final int forRotCount = orderGeter.getForRotCount();
                            final int forVertifyCount = orderGeter.getForVertifyCount();
                            final ArrayList<OrderBean> orderBeans = orderGeter.getOrderBeans();
                            // With no orders waiting to be taken, nothing is shown or spoken, even
                            // if the reply lists other orders.
                            if (forRotCount > 0) {
                                // This reads the service's start intent; the local declared on the
                                // next line hides it from there on.
                                boolean show_activity = intent.getBooleanExtra(MiNotifyReceiver.SHOW_ACTIVITY, false);
                                if (show_activity){
                                    Intent intent = new Intent(OrderService.this, MainActivity.class);
                                    // NEW_TASK is needed because a Service context starts the
                                    // activity; CLEAR_TOP with SINGLE_TOP reuses a MainActivity
                                    // instance that is already running instead of stacking a new
                                    // one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(FOR_VERTIFY_COUNT, forVertifyCount);
                                    bundle.putInt(FOR_ROT_COUNT, forRotCount);
                                    bundle.putSerializable(ORDER_BEAN, orderBeans);
                                    intent.putExtras(bundle);
                                    intent.putExtra(IS_FROM_PUSH, true);
                                    intent.putExtra(MiNotifyReceiver.RECIEVE_MSG, msg);
                                    intent.putExtra(MiNotifyReceiver.PUSH_MESSAGE, pushMessage);
                                    startActivity(intent);
                                    LOGGER.i(TAG, "GOTO MAIN");
                                }
                                // The order is spoken whether or not the activity was opened.
                                readRotOrder(orderBeans);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing, from OrderGeter or from readRotOrder all end here
                    // and are reported to Bugly instead of crashing the callback.
                    LOGGER.e(TAG, "E:" + e.toString());
                    BuglyHelper.postThrowable(e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LegoClientLog.writeClientLog(getApplicationContext(), "main", "new", "2");//主页接单获取订单详情失败
            }
        });
    }

    private void readRotOrder(List<OrderBean> orderBeans) {
        for (OrderBean orderBean : orderBeans) {
            // Only the first order whose status equals ORDER_ROT_CAN is announced; an empty list,
            // or one with no such order, speaks nothing.
            boolean canRot = orderBean.getStatus().equals(OrderUtil.ORDER_ROT_CAN); //只播报待接单状态的订单
            LOGGER.i(TAG, "canRot = " + canRot);
            if (canRot){
                readRotOrder(orderBean);
                break;
            }
        }
    }

    private void readRotOrder(OrderBean orderBean) {
        LOGGER.i(TAG, "readRotOrder");
        // The date part of drivedate is turned into a Date to find the weekday, and it also feeds
        // weekFormatall below.
        String strToDate = OrderGeter.getDateYMD(orderBean.getDrivedate());
        String weekOfDate = DateUtil.getWeekOfDate(DateUtil.StrToDate(strToDate));
        String time = OrderGeter.getTimeReport(orderBean.getDrivedate(),orderBean.getDriveenddate());
        String time_pj = OrderGeter.getTimeReportPJ(orderBean.getDrivedate());

        String orderTime = "";
        // Type "0" builds a sentence with the time range from drivedate to driveenddate and a
        // single location; any other type uses the start-time report and names both start and end
        // locations.
        if (orderBean.getOrdertype().equals("0")){
            orderTime = "有新陪练预约,预约时间" + DateUtil.weekFormatall(strToDate)  + weekOfDate +  time + ";" +
                    "预约地点" + orderBean.getDrivelocation();
        }else{
            orderTime = "有新陪驾预约,预约时间" + DateUtil.weekFormatall(strToDate)  + weekOfDate +  time_pj + ";" +
                    "预约起点" + orderBean.getDrivelocation()  +  "预约终点" + orderBean.getEndlocation();
        }
        // This service is passed as the SynthesizerListener, so the callbacks below receive the
        // speech progress.
        Speaker.getInstanse(this).speak(orderTime,this);
        LOGGER.i(TAG, "readRotOrder2");
    }

    /**
     * None of the synthesizer callbacks act, so a speech error reported to onCompleted is ignored.
     */
    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {

    }
}
