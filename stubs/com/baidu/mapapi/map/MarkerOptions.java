// Stand-in for the Baidu map SDK's MarkerOptions: an icon standing on a point (a dot when the
// icon can't be loaded).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    /**
     * A null position is stored here and fails only when drawn; Baidu's position throws
     * IllegalArgumentException at once.
     */
    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        PointF point = view.toPoint(mPosition);
        Bitmap bitmap = mIcon == null ? null : mIcon.getBitmap(view.getContext());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF3070F0);
            canvas.drawCircle(point.x, point.y, 12, paint);
        }
    }
}
