// Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map (map.MapView) draws its
// overlays itself and loads no engine, keys or tiles, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        Log.i("SDKInitializer", "map stand-in ready for " + context.getPackageName());
    }
}
