package com.dortefen.peilian.helper;

import android.content.Context;
import android.widget.Toast;

public class WebAppInterface {

	Context mContext;

	/** Instantiate the interface and set the context */
	public WebAppInterface(Context c) {
		mContext = c;
	}

	/** Show a toast */
	public void showToast(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
	}

}
