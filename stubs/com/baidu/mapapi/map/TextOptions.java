// Stand-in for the Baidu map SDK's TextOptions: a text centred on a point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private int mFontSize;
    private int mFontColor;
    private String mText;
    private LatLng mPosition;

    public TextOptions fontSize(int fontSize) {
        mFontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        mFontColor = fontColor;
        return this;
    }

    /**
     * A null or empty text is accepted here: empty draws nothing and null fails when drawn.
     * Baidu's text throws IllegalArgumentException for both.
     */
    public TextOptions text(String text) {
        mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        PointF point = view.toPoint(mPosition);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mFontColor);
        paint.setTextSize(mFontSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mText, point.x, point.y + mFontSize / 3f, paint);
    }
}
