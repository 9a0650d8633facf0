// Stand-in for Umeng share's UMSocialService: openShare opens the platform's share chooser
// (ACTION_SEND) with the title, text and link of the first content set for a platform that was
// not removed (QQ and QZone contents count as those platforms, the WeChat ones as none of them).
// No sign-in is rebuilt: the config keeps no SSO handler, as no sign-in screen is ever started.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class UMSocialService {

    private final Config mConfig = new Config();
    private final List<BaseShareContent> mContents = new ArrayList<BaseShareContent>();

    public Config getConfig() {
        return mConfig;
    }

    public void setShareMedia(BaseShareContent content) {
        mContents.add(content);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        for (BaseShareContent content : mContents) {
            SHARE_MEDIA platform = content instanceof QQShareContent ? SHARE_MEDIA.QQ
                    : content instanceof QZoneShareContent ? SHARE_MEDIA.QZONE : null;
            if (platform == null || !mConfig.mRemoved.contains(platform)) {
                activity.startActivity(Intent.createChooser(content.getSendIntent(), null));
                return;
            }
        }
    }

    public static class Config {

        private final EnumSet<SHARE_MEDIA> mRemoved = EnumSet.noneOf(SHARE_MEDIA.class);

        public void setSsoHandler(UMSsoHandler handler) {
        }

        public void removePlatform(SHARE_MEDIA... platforms) {
            mRemoved.addAll(Arrays.asList(platforms));
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
