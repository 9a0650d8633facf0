/*
 * Configures an Umeng social service for one activity so the same title, text, link and image can
 * be shared to QQ, QZone, WeChat friends and WeChat moments. Setting the content registers each
 * platform's SSO or app handler and attaches a per-platform content object filled from the stored
 * Share. Opening the share panel first removes several platforms from the config. The hosting
 * activity must forward its activity results to this helper so that SSO logins can complete.
 */
package com.dortefen.peilian.util;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    public static final String SINA_WEIBO_APP_ID = "YOUR_SINA_WEIBO_APP_ID";
    public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
    public static final String QQ_WEIBO_APP_KEY = "YOUR_QQ_WEIBO_APP_KEY";
    public static final String QQ_WEIBO_APP_ID = "YOUR_QQ_WEIBO_APP_ID";

    private final static String TAG = "ShareHelper";

    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public final static String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Every init step reads this content. It stays null until setShareContent runs, so any init
     * before then would fail when it reads the fields.
     */
    private Share mShare;

    private final Activity mActivity;

    private List<UMSsoHandler> mUMSsoHandlers = new ArrayList<UMSsoHandler>();

    private final UMSocialService mController;

    public ShareHelper(Activity activity) {
        mActivity = activity;
        // The service is looked up by a fixed descriptor string rather than being built by this
        // helper.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    private void initSina() {
        // 添加新浪SSO授权
        SinaSsoHandler umSsoHandler = new SinaSsoHandler();
        mController.getConfig().setSsoHandler(umSsoHandler);
    }

    /**
     * Registers QQ and QZone handlers with the same app id and key. Each platform gets its own
     * content object, filled by updateContent.
     */
    private void initQQ() {
        // QQ
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, QQ_APP_ID, QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        QQShareContent qqShareContent = new QQShareContent();
        updateContent(qqShareContent);
        mController.setShareMedia(qqShareContent);

        // QZone
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, QQ_APP_ID, QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();

        QZoneShareContent qzone = new QZoneShareContent();
        updateContent(qzone);
        mController.setShareMedia(qzone);
    }

    private void initWX() {
        // 微信好友
        UMWXHandler wxHandler = new UMWXHandler(mActivity, WX_APP_ID, WX_APP_SECRET);
        wxHandler.addToSocialSDK();

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        updateContent(weixinContent);
        mController.setShareMedia(weixinContent);

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, WX_APP_ID, WX_APP_SECRET);
        // This is a second handler with the same credentials, marked for moments so that it is
        // registered alongside the friends handler.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 支持微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        // Moments content uses the share text as its title, so Share.title never reaches this
        // platform.
        circleMedia.setTitle(mShare.text);
        circleMedia.setShareContent(mShare.text);
        circleMedia.setTargetUrl(mShare.url);
        circleMedia.setShareImage(mShare.image);
        mController.setShareMedia(circleMedia);
    }

    /**
     * Stores the content and rebuilds every platform's handler and content from it. Call this
     * before openShare, and call it again to change what is shared.
     */
    public void setShareContent(Share shareContent) {
        mShare = shareContent;
        init();
    }

    /**
     * Runs QQ first, then Sina, then WeChat. Each step reads mShare, which must already be set.
     */
    private void init() {
        initQQ();
        initSina();
        initWX();
    }

    public void openShare() {
        // On each call, Sina, Renren, Tencent, QQ and QZone are removed from the config before the
        // panel opens.
        mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN,
                SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        mController.openShare(mActivity, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO handler is found by request code. A null result means the code came from no
        // registered SSO flow, so the result is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the text, title, link and image into one platform's content object. The same four
     * values go to QQ, QZone and WeChat friends.
     */
    private void updateContent(BaseShareContent content) {
        content.setShareContent(mShare.text);
        content.setTitle(mShare.title);
        content.setTargetUrl(mShare.url);
        content.setShareImage(mShare.image);
    }

    /**
     * Holds the four values shared to every platform. The fields are package-private and are read
     * directly by the helper.
     */
    public static class Share {
        UMImage image;
        String text;
        String title;
        String url;

        public Share(UMImage image, String text, String title, String url) {
            this.image = image;
            this.text = text;
            this.title = title;
            this.url = url;
        }
    }
}
