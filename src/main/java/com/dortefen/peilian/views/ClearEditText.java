/*
 * Shows the platform delete icon in the right compound-drawable slot while the field has focus and
 * text. It hides the icon otherwise, and clears the text on a touch released over it;
 * shakeAnimation builds an animation that the caller must start.
 */
package com.dortefen.peilian.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * An EditText with a clear icon on the right while it has focus and text; a tap on the icon
 * empties it.
 */
public class ClearEditText extends EditText {

	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws with the bounds already set, so they must be set to the
		// icon's own size first.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		showClear(false);
	}

	private void showClear(boolean show) {
		// TextView's constructor can set text and call onTextChanged before mClear is assigned.
		if (mClear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showClear(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch counts as on the icon when it is released inside the right total padding,
		// which includes the icon's width.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The touch still reaches EditText for focus and cursor handling.
		return super.onTouchEvent(event);
	}

	/** A horizontal shake repeated counts times in one second. */
	public Animation shakeAnimation(int counts) {
		// Moves 0 to 10 px along x; the CycleInterpolator turns this into counts back-and-forth
		// swings, so 5 gives five swings in the 1000 ms.
		Animation animation = new TranslateAnimation(0, 10, 0, 0);
		animation.setInterpolator(new CycleInterpolator(counts));
		animation.setDuration(1000);
		return animation;
	}
}
