// Stand-in for Umeng share's BaseShareContent: the title, text and link to share. The share
// chooser gets text only, so the image (a remote URL) is not fetched.
package com.umeng.socialize.media;

import android.content.Intent;

public abstract class BaseShareContent {

    private String mTitle;
    private String mText;
    private String mTargetUrl;

    public void setShareContent(String text) {
        mText = text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
    }

    /** The ACTION_SEND intent that carries this content. */
    public Intent getSendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TITLE, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, mTargetUrl == null ? mText : mText + " " + mTargetUrl);
        return intent;
    }
}
