// Stand-in for the Baidu map SDK's MapView: a plain View with no tiles that draws the overlays
// put on its BaiduMap over a grey ground, in Web Mercator around the map status's target.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.baidu.mapapi.model.LatLng;

public class MapView extends android.view.View {

    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // No tiles are loaded and no render thread runs, so there is nothing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.mOverlays.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E8E0);
        for (Overlay overlay : mMap.mOverlays) {
            overlay.mOptions.draw(canvas, this);
        }
    }

    /** The point on this view where a position lies. */
    PointF toPoint(LatLng position) {
        MapStatus status = mMap.mStatus;
        double world = 256 * Math.pow(2, status.zoom) * getResources().getDisplayMetrics().density;
        return new PointF(
                (float) ((x(position) - x(status.target)) * world + getWidth() / 2f),
                (float) ((y(position) - y(status.target)) * world + getHeight() / 2f));
    }

    private static double x(LatLng position) {
        return position.longitude / 360;
    }

    private static double y(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
