/*
 * Builds and sends each request to the coach backend, one static method per action. Every method
 * assembles its parameters and makes one asynchronous call; the reply goes to the caller's
 * RequestCallBack as a string, except in contactCustomer, which uses Volley and a NetWorkModel
 * listener. All other methods send through a new HttpEncryptUtil, an xUtils HttpUtils subtype, and
 * even POST calls put their values in the query string. None block or return a result, so callers
 * decide the order of calls from their callbacks.
 */
package com.dortefen.peilian.helper;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortefen.peilian.App;
import com.dortefen.peilian.entities.ApiBase;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.model.NetWorkModel;
import com.dortefen.peilian.util.DeviceInfoUtils;
import com.dortefen.peilian.util.HttpEncryptUtil;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.WubaSystemUtil;
import com.dortefen.peilian.volley.VolleyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderHelper {
    /**
     * 通知服务端开始拼车服务
     * 
     * @param request
     * @param cid
     * @param orderid
     */
    public static void startPJService(RequestCallBack<String> request, String cid, String orderid) {
        // Each method makes its own HttpEncryptUtil instead of keeping one in a field.
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("cid", cid);
        // These three service-state calls send the current time from WubaSystemUtil and no random
        // "r" value.
        String time = WubaSystemUtil.getInstance().getNowTime();
        params.addQueryStringParameter("time", time);
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/beginserve", params, request);
    }

    /**
     * 结束拼车
     * 
     * @param request
     * @param cid
     * @param orderid
     */
    public static void endPJService(RequestCallBack<String> request, String cid, String orderid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("cid", cid);
        String time = WubaSystemUtil.getInstance().getNowTime();
        params.addQueryStringParameter("time", time);
        // This has the same oid, cid and time shape as startPJService; only the endpoint differs.
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/endserve", params, request);
    }

    /**
     * 显示位置
     * 
     * @param request
     * @param cid
     * @param orderid
     */
    public static void lineMapShow(RequestCallBack<String> request, String cid, String orderid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("cid", cid);
        String time = WubaSystemUtil.getInstance().getNowTime();
        params.addQueryStringParameter("time", time);
        // This is again the oid, cid and time shape, sent to the location endpoint.
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/getlocation", params, request);
    }

    /**
     * 显示优惠券使用码
     * 
     * @param request
     * @param orderid
     * @param uid
     * @param vid
     * @param uphone
     * @param uidcard
     */
    public static void searchVoucher(RequestCallBack<String> request, String orderid, String uid,
            String vid, String uphone, String uidcard) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", orderid);
        // The uid argument goes out under the key cid, which the other methods use for the coach
        // id.
        params.addQueryStringParameter("cid", uid);
        params.addQueryStringParameter("vid", vid);
        params.addQueryStringParameter("uphone", uphone);
        params.addQueryStringParameter("uidcard", uidcard);
        // Math.random gives a new value in [0,1) on each call, so otherwise identical queries get
        // distinct URLs and a cache keyed on the URL cannot return an earlier reply.
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example//vouchers/showcoupcode", params, request);
    }

    /**
     * 使用优惠券使用码
     * 
     * @param request
     * @param orderid
     * @param uid
     * @param vid
     */
    public static void useVoucher(RequestCallBack<String> request, String orderid, String uid,
            String vid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("cid", uid);
        // Unlike searchVoucher, this call sends no phone or id-card values, only the order, coach
        // and voucher ids.
        params.addQueryStringParameter("vid", vid);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example//vouchers/usecoupcode", params, request);
    }

    /**
     * 使用计时卡
     * 
     * @param request
     * @param orderid
     * @param uid
     * @param uphone
     * @param uidcard
     * @param usecount
     */
    public static void useGrayCard(RequestCallBack<String> request, String orderid, String uid,
            String uphone, String uidcard, String usecount) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("cid", uid);
        params.addQueryStringParameter("uphone", uphone);
        params.addQueryStringParameter("uidcard", uidcard);
        // usecount is sent exactly as given; no number or range check happens here.
        params.addQueryStringParameter("usecount", usecount);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example//voucherscard/use/", params, request);
    }

    /**
     * 已完成的 订单
     * 
     * @param request
     * @param page
     * @param uid
     * @param lng
     * @param lat
     */
    public static void getOrderDone(RequestCallBack<String> request, String page, String uid,
            String lng,
            String lat) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", uid);
        params.addQueryStringParameter("pageno", page);
        String userlat, userlng;
        // Null or blank coordinates become "-1"; for example lat "  " is sent as "-1", while
        // "12.5" passes through untrimmed.
        if (lat == null || lat.trim().length() == 0) {
            userlat = "-1";
        } else {
            userlat = lat;
        }
        if (lng == null || lng.trim().length() == 0) {
            userlng = "-1";
        } else {
            userlng = lng;
        }
        params.addQueryStringParameter("lat", userlat);
        params.addQueryStringParameter("lng", userlng);
        // The page size is fixed at 15, and page is sent as pageno, so the caller moves through
        // pages by changing page alone.
        params.addQueryStringParameter("pagesize", "15");
        // This list call sends both the current time and the random "r", unlike getOrderUndone,
        // which sends only "r".
        String time = WubaSystemUtil.getInstance().getNowTime();
        params.addQueryStringParameter("time", time);
        params.addQueryStringParameter("r", "" + Math.random());
        // The shared list endpoint is told to return done orders by state 30; getOrderUndone sends
        // 20 to the same endpoint.
        params.addQueryStringParameter("state", "30");
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/list", params, request);
    }

    /**
     * 获取账单列表
     * 
     * @param request
     * @param page
     * @param uid
     * @param type
     */
    public static void getAccount(RequestCallBack<String> request, String page, String uid,
            String type) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", uid);
        params.addQueryStringParameter("pageno", page);
        params.addQueryStringParameter("pagesize", "15");
        // type goes to the server unchanged and selects which kind of bill entries the list
        // returns.
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/pay/list", params, request);
    }

    /**
     * 待执行的 订单
     * 
     * @param request
     * @param page
     * @param uid
     * @param lng
     * @param lat
     */
    public static void getOrderUndone(RequestCallBack<String> request, String page,
            String uid,
            String lng, String lat, String date) {

        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("cid", uid);
        params.addQueryStringParameter("pageno", page);
        String userlat, userlng;
        // This is the same "-1" fallback for null or blank coordinates as in getOrderDone.
        if (lat == null || lat.trim().length() == 0) {
            userlat = "-1";
        } else {
            userlat = lat;
        }
        if (lng == null || lng.trim().length() == 0) {
            userlng = "-1";
        } else {
            userlng = lng;
        }
        params.addQueryStringParameter("lat", userlat);
        params.addQueryStringParameter("lng", userlng);
        params.addQueryStringParameter("pagesize", "15");
        params.addQueryStringParameter("r", "" + Math.random());
        params.addQueryStringParameter("state", "20");
        // dateSelect is added whatever date holds; the method itself makes no check on it.
        params.addQueryStringParameter("dateSelect", date);
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/list", params, request);
    }

    /**
     * 提交保险信息
     * 
     * @param orderid
     * @param uname
     * @param idcard
     */
    public static void postInsurance(RequestCallBack<String> request,
            String orderid, String uname, String idcard) {

        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();

        // This endpoint takes the order under the key orderid, not oid as elsewhere.
        params.addQueryStringParameter("orderid", orderid);
        params.addQueryStringParameter("uname", uname);
        params.addQueryStringParameter("idcard", idcard);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/submitinsurance", params, request);
    }

    public static void cancelOrder(RequestCallBack<String> request, String userid, String orderid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", userid);
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("r", "" + Math.random());
        // This is sent as POST, but the xUtils query-string parameters still travel in the URL
        // rather than in a form body.
        http.send(HttpRequest.HttpMethod.POST, "http://coach.example/order/take/del", params, request);
    }

    /**
     * 订单列表入口 联系客户
     * 
     * @param cid
     * @param oid
     * @param listener
     */
    public static void contactCustomer(String cid, String oid,
            final NetWorkModel.UpdateListener<ApiBase> listener) {
        // This is the only method that goes through Volley instead of HttpEncryptUtil, and the
        // reply is parsed into an ApiBase before it reaches the listener.
        String url = "http://coach.example/call/toUser";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        params.put("oid", oid);
        // The app version string is read from the application context on each call.
        params.put("appversion", DeviceInfoUtils.getVersionString(App.getApplication()));
        VolleyUtil.getsInstance(App.getApplication()).addGsonRequest(url, ApiBase.class, params,
                new VolleyUtil.RequestListner<ApiBase>() {
                    @Override
                    public void onFail(VolleyError error) {
                        // listener is called in both outcomes without a check, so callers must
                        // pass a non-null one.
                        listener.onError(error);
                    }

                    @Override
                    public void onSuccess(ApiBase obj) {
                        listener.finishUpdate(obj);
                    }
                });
    }

    /**
     * 确定订单完成
     */
    public static void finishOrder(RequestCallBack<String> request, String userid, String orderid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", userid);
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("r", "" + Math.random());
        // finishOrder, ConnectAfterOrder and revokeOrder all hit the same endpoint and differ only
        // in code: 1 here, 3 in ConnectAfterOrder, and 2 or the caller's text in revokeOrder.
        params.addQueryStringParameter("code", "1");
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/sure", params, request);
    }

    /**
     * This matches finishOrder except that it sends code 3.
     */
    public static void ConnectAfterOrder(RequestCallBack<String> request, String userid, String orderid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", userid);
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("r", "" + Math.random());
        params.addQueryStringParameter("code", "3");
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/sure", params, request);
    }

    /**
     * 我要销单
     * 
     * @param request
     * @param userid
     * @param orderid
     */
    public static void revokeOrder(RequestCallBack<String> request, String userid, String orderid,
            String content) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", userid);
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("r", "" + Math.random());
        // Empty or null content sends code "2"; otherwise the raw content itself becomes code, so
        // "late" is sent as code=late.
        params.addQueryStringParameter("code",
                TextUtils.isEmpty(content) ? "2" : content);
        String encodedContent = TextUtils.isEmpty(content) ? "2" : URLEncoder.encode(content);
        System.out.println(encodedContent);
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/sure", params, request);
    }

    /**
     * 登陆
     */
    public static void doLogin(RequestCallBack<String> request, String phone, String code) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // The phone and code are sent with POST, but both still ride in the query string.
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.POST, "http://coach.example/coach/login", params, request);
    }

    /**
     * 获取验证码
     */
    public static void doGetCode(RequestCallBack<String> request, String phone) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // Only the phone number and the random "r" are sent; the reply goes to the callback.
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/coach/vcode", params, request);
    }

    // 获取抢单列表
    public static void getrobOrder(UserBean myuserBean, RequestCallBack<String> request) {
        HttpEncryptUtil http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // myuserBean must be non-null, since getUserId is called on it here before any check.
        LOGGER.e("zfm1", myuserBean.getUserId());
        params.addQueryStringParameter("cid", myuserBean.getUserId());
        String userlat, userlng;
        // The coordinates come from the stored UserBean rather than from arguments, with the same
        // "-1" fallback for null or blank values.
        if (myuserBean.getUserLatitude() == null
                || myuserBean.getUserLatitude().trim().length() == 0) {
            userlat = "-1";
        } else {
            userlat = myuserBean.getUserLatitude();
        }
        if (myuserBean.getUserLongitude() == null
                || myuserBean.getUserLongitude().trim().length() == 0) {
            userlng = "-1";
        } else {
            userlng = myuserBean.getUserLongitude();
        }
        params.addQueryStringParameter("lat", userlat);
        params.addQueryStringParameter("lng", userlng);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/take/list", params, request);
    }

    // 抢订单
    public static void robOrder(String orderid, UserBean myuserBean,
            RequestCallBack<String> request) {
        HttpEncryptUtil http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        LOGGER.e("zfm1", "抢单id" + myuserBean.getUserId() + " " + orderid);
        params.addQueryStringParameter("cid", myuserBean.getUserId());
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("r", "" + Math.random());
        // Taking an order uses POST with the coach id and order id; cancelOrder sends the same two
        // ids to a separate delete endpoint.
        http.send(HttpRequest.HttpMethod.POST, "http://coach.example/order/take", params, request);
    }

    // 已到达候车点
    public static void arrive(String orderid, UserBean myuserBean,
            RequestCallBack<String> request) {
        HttpEncryptUtil http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // This reports arrival for the given order, and the coach id comes from myuserBean, which
        // therefore must be non-null.
        params.addQueryStringParameter("cid", myuserBean.getUserId());
        params.addQueryStringParameter("oid", orderid);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.POST, "http://coach.example//order/locationready", params, request);
    }

    /**
     * 上传GPS
     * 
     * @param request
     * @param userID
     * @param lat
     * @param lng
     */
    public static void doUploadGPS(RequestCallBack<String> request, String userID, String lat,
            String lng) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // The single-point form sends lat and lng as separate keys; the overload below sends many
        // points in one loc value.
        params.addQueryStringParameter("cid", userID);
        params.addQueryStringParameter("lat", lat);
        params.addQueryStringParameter("lng", lng);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.POST, "http://coach.example/location", params, request);
    }

    /**
     * 批量上传
     * 
     * @param request
     * @param userID
     * @param list
     */
    public static void doUploadGPS(RequestCallBack<String> request, String userID,
            List<String> list) {
        // Joins the list entries with no separator into one loc value, so ["a;", "b;"] gives
        // "a;b;" and each entry must bring its own delimiter. An empty list sends an empty loc,
        // and a null list throws on the loop.
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", userID);
        ArrayList list2 = new ArrayList();
        String sss = "";
        for (String string : list) {
            sss += string;
        }
        params.addQueryStringParameter("loc", sss);
        // The whole joined string is logged at error level before sending.
        LOGGER.e("list2", sss.toString());
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.POST, "http://coach.example/location", params, request);
    }

    /**
     * 获取用户评价
     * 
     * @param request
     * @param oid
     */
    public static void doGetUserRate(RequestCallBack<String> request, String oid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // Only the order id and the random "r" are sent; the reply carries the user's rating for
        // that order.
        params.addQueryStringParameter("oid", oid);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/comment", params, request);
    }

    /**
     * 获取个人信息
     * 
     * @param request
     * @param cid
     */
    public static void doGetUserInfo(RequestCallBack<String> request, String cid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // The coach's profile is looked up by cid alone, with a random "r" added.
        params.addQueryStringParameter("cid", cid);
        params.addQueryStringParameter("r", "" + Math.random());
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/coache/info", params, request);
    }

    /**
     * 获取订单详情
     * 
     * @param request
     * @param oid
     */
    public static void getOrderDetail(RequestCallBack<String> request, String oid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        // The detail endpoint takes the order id under the key id, not oid.
        params.addQueryStringParameter("id", oid);
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/detail/", params, request);
    }

    /**
     * 上传合同信息
     */
    public static void uploadContract(RequestCallBack<String> request, String oid, String cid) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("oid", oid);
        // Neither contract upload nor log upload adds "r" or time, so repeated identical calls
        // produce identical URLs.
        params.addQueryStringParameter("cid", cid);
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/order/take/contract", params, request);
    }

    /**
     * 上传用户操作日志
     * 
     * @param request
     * @param cid
     */
    public static void uploadLogger(RequestCallBack<String> request, String cid, String msg) {
        HttpUtils http = new HttpEncryptUtil();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cid", cid);
        // The log message goes in the GET query string, sent as given.
        params.addQueryStringParameter("msg", msg);
        http.send(HttpRequest.HttpMethod.GET, "http://coach.example/logger/comm", params, request);
    }
}
