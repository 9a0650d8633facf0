// Stand-in for the Baidu map SDK's DotOptions: a filled circle on a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/**
 * A null center is stored and fails only when drawn; Baidu's center throws
 * IllegalArgumentException.
 */
public class DotOptions extends OverlayOptions {

    private LatLng mCenter;
    private int mRadius;
    private int mColor;

    public DotOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public DotOptions radius(int radius) {
        mRadius = radius;
        return this;
    }

    public DotOptions color(int color) {
        mColor = color;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        PointF point = view.toPoint(mCenter);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        canvas.drawCircle(point.x, point.y, mRadius, paint);
    }
}
