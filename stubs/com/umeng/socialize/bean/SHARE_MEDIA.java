// Stand-in for Umeng share's SHARE_MEDIA: the share platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, RENREN, TENCENT, QQ, QZONE
}
