// Stand-in for the Baidu map SDK's OverlayOptions: what an overlay is and how it is drawn.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class OverlayOptions {

    abstract void draw(Canvas canvas, MapView view);
}
