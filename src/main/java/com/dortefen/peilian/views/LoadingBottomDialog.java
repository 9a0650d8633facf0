package com.dortefen.peilian.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.dortefen.peilian.R;

/**
 * The loading spinner and text at the bottom of the screen.
 */
public class LoadingBottomDialog extends Dialog {

	public LoadingBottomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
