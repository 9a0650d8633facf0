/*
 * Clips each draw of the loaded image to a circle centred in the view.
 */
package com.dortefen.peilian.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView drawn as a circle (the coach's avatar).
 */
public class RoundImageView extends NetworkImageView {

	private final Path mCircle = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mCircle.reset();
		// The radius is half the smaller side: a 100 by 80 view gets a circle of radius 40 centred
		// at (50, 40).
		mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// The clip is set before the image is drawn, so nothing outside the circle is painted.
		canvas.clipPath(mCircle);
		super.onDraw(canvas);
	}
}
