package com.dortefen.peilian.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dortefen.peilian.R;

/**
 * A spinner with a loading text, shown while a screen waits for its data.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme, boolean cancelable) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCancelable(cancelable);
	}
}
