// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon from the app's assets, loaded when
// it is first drawn (it is made before any Context exists).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDescriptor {

    private final String mAssetName;
    private Bitmap mBitmap;

    BitmapDescriptor(String assetName) {
        mAssetName = assetName;
    }

    Bitmap getBitmap(Context context) {
        if (mBitmap == null) {
            try {
                InputStream in = context.getAssets().open(mAssetName);
                mBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e("BitmapDescriptor", "no asset " + mAssetName, e);
            }
        }
        return mBitmap;
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
