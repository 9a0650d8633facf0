package com.dortefen.peilian.util;

import android.os.Environment;

import java.io.File;

public class AppContants {

    /**
     * The only field here that can change at run time; it starts as false.
     */
    public static boolean sIsDebug = false;

    /**
     * Computed once, when the class loads, from the external storage directory at that moment. It
     * ends with a separator, so a file name can be appended directly.
     */
    public static final String WUBASDPATH = Environment.getExternalStorageDirectory() + File.separator + "wubapeilian" + File.separator;
    /**
     * A fixed text prefix.
     */
    public static final String TAG = "normal-";

    // 下载的安装包文件名
    public static final String downappname = "58peilian.apk";


    /**
     * 5*60*1000 = 300000 milliseconds.
     */
    public static final int UPDATE_ANNOUNCEMENT_TIME = 5*60*1000;//五分钟一次

    /**
     * 3*60*1000 = 180000 milliseconds.
     */
    public static final int LOCATION_TIME = 3*60*1000;//三分钟一次

    // 服务是否常驻后台模式
    public static final boolean IS_SERVICE_MODE = false;

    public static final int oneHttpOrderCount = 15;

    public static final int SPLASH_LENGTH = 2000;

    // baseServer
    public static final String URL_WEBHOST = "http://coach-api.example/";

    // 注册登录
    public class USERURL {
        // 获取验证码
        public static final String URL_LOGIN_CODE = URL_WEBHOST + "coach/vcode";
        // 登陆请求
        public static final String URL_LOGIN = URL_WEBHOST + "coach/login";
        //获取当前用户信息
        public static final String URL_USER_INFO = URL_WEBHOST + "coache/info";
        //提交地理位置
        public static final String URL_UPLOAD_LOCATION = URL_WEBHOST + "location";
        //版本更新
        public static final String URL_UPDATE = URL_WEBHOST + "version/update";
    }

    /**
     * Announcement endpoints. Like the other nested groups, it only holds constants, so callers
     * never need an instance.
     */
    public class ANNOUNCEMENTURL {
        //公告列表
        public static final String URL_LIST = URL_WEBHOST + "affiche/list";
        //公告详情
        public static final String URL_DETAIL = URL_WEBHOST + "affiche/detail";
        //公告最新id
        public static final String URL_LASTID = URL_WEBHOST + "affiche/lastid";
        //获取最新公告详情
        public static final String URL_LAST_DETAIL = URL_WEBHOST + "affiche/lastdetail";


    }
    //HTML URL
    public class HTMLURL
    {
        //查看用户协议html
        public static final String USER_AGREEMENT_URL =URL_WEBHOST + "/html/userprotocol.html";
        //出车流程
        public static final String ETIQUETTE_URL =URL_WEBHOST + "/view/ritualprocess";
        //上课流程
        public static final String CLASS_URL =URL_WEBHOST + "/view/courseteaching";
        //常见问题处理
        public static final String ANSWER_URL =URL_WEBHOST + "/view/troubleshooting";
        //操作视频
        public static final String VIDEO_URL =URL_WEBHOST + "/view/video";
        //服务须知
        public static final String URL_FWXZ =URL_WEBHOST + "html/fuwuxuzhi.html";

    }

    //我的收益
    public class MYSALARY {
        // 我的收益
        public static final String URL_MY_SALARY = URL_WEBHOST + "cost/wage?cid=";
        // 收益规则
        public static final String URL_MY_SALARY_RULE = URL_WEBHOST + "cost/rule?cid=";
    }

    //收款账户
    public  class PAYACCOUNT{
        /**
         * Fetches and saves the account data through two sibling paths under the same host.
         */
        public static final String URL_GET_DATA=URL_WEBHOST + "account/get";
        public static final String URL_COMMIT_DATA=URL_WEBHOST + "account/save";
        /**
         * Just the host with no path, so callers must add the rest themselves.
         */
        public static final String URL_STATE=URL_WEBHOST;

    }

    //其他处理
    public class URLS {
        //教练须知
        public static final String URL_COACH_RULE = URL_WEBHOST + "common/coachinst";
        public static final String URL_COACH_ORDER = URL_WEBHOST + "view/schedulelist/?cid=";
        //课程页面
        public static final String URL_COURSE_FIRST = URL_WEBHOST + "view/courseindex1";
        /**
         * The course pages differ from URL_COURSE_FIRST only in the final digit, which runs from 1
         * to 4.
         */
        public static final String URL_COURSE_SECOND = URL_WEBHOST + "view/courseindex2";
        public static final String URL_COURSE_THIRD = URL_WEBHOST + "view/courseindex3";
        public static final String URL_COURSE_FOURTH = URL_WEBHOST + "view/courseindex4";
        //获取优惠券介绍
        public static final String URL_COUPON_DESC = URL_WEBHOST + "view/vouchersguide";
        //获取抢单列表
        public static final String URL_GETROBBINGORDER = URL_WEBHOST + "order/take/list";
        //抢单请求
        public static final String URL_ROBORDER = URL_WEBHOST + "order/take";
        //取消订单
        public static final String URL_CANCELORDER = URL_WEBHOST + "order/take/del";
        //联系学员
        public static final String URL_ORDER_CONTACT = URL_WEBHOST + "order/take/contract";
        //订单到达
        public static final String URL_ARRIVE = URL_WEBHOST + "/order/locationready";
        //确认订单
        public static final String URL_CONFIRM = URL_WEBHOST + "order/sure";
        //订单详情
        public static final String URL_ORDER_DETAIL = URL_WEBHOST + "order/detail/";
        //未完成订单
        public static final String URL_UNDOENORDER = URL_WEBHOST + "order/list";
        //已完成订单
        public static final String URL_DOENORDER = URL_WEBHOST + "order/list";
        //开始陪练
        public static final String URL_PJ_START = URL_WEBHOST + "order/beginserve";
        //获取实时路程
        public static final String URL_PJ_LINE_MAP = URL_WEBHOST + "order/getlocation";
        //结束陪练
        public static final String URL_PJ_END = URL_WEBHOST + "order/endserve";
        //提交投保
        public static final String URL_INSUEANCE = URL_WEBHOST + "order/submitinsurance";
        //确认价格
        public static final String URL_SURE_MONEY = URL_WEBHOST + "/order/complete";
        //获取账户余额
        public static final String URL_ACCOUNT = URL_WEBHOST + "pay/list";
        //使用优惠券
        public static final String URL_VOURCHER_USE = URL_WEBHOST + "/vouchers/usecoupcode";
        //红包卡激活
        public static final String URL_VOURCHER_GRAY_CARD_USE = URL_WEBHOST + "/voucherscard/use/";
        //查询优惠券
        public static final String URL_VOURCHER_SEARCH = URL_WEBHOST + "/vouchers/showcoupcode";
        //意见反馈
        public static final String URL_FEEDBACK_MSG = URL_WEBHOST + "coachcomment/submit";
        //日志记录
        public static final String URL_LOGGER = URL_WEBHOST + "logger/comm";
        //用户评论
        public static final String URL_GETUSERRATE = URL_WEBHOST + "comment";
        //教练消息列表
        public static final String URL_COACH_NOTIF = URL_WEBHOST + "message/list/";
        //给用户打电话
        public static final String URL_CALL_TO_USER = URL_WEBHOST + "call/toUser";
    }

    //固定的一些系统标示
    public class SYSINFO{
        /**
         * Both identifiers are strings, so this is the text "1", not a number.
         */
        public static final String PRODUCT_ID="1";//标记来源
        public static final String APP_ID="peilian4coach";//标记系统
    }
}
