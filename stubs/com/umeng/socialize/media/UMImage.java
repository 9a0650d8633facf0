// Stand-in for Umeng share's UMImage: an image given by URL. The stand-in shares text only and
// does not fetch it.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
