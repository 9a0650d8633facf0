/*
 * Keeps one shared holder for a loading ProgressDialog. Callers fetch it with getInstance, call
 * setContext before createLoginWaitting, and later dismiss the dialog. destroyInstance drops the
 * shared reference, so the next getInstance starts over with no context.
 */
package com.dortefen.peilian.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.dortefen.peilian.R;

public class DialogUtil {

	private ProgressDialog mProgressDialog;
	private static DialogUtil instance;
	
	private Dialog mDialog;
	private Context mContext;
	private LayoutInflater mInflater;
	private DialogUtil() {}
	
	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}
	
	public void setContext(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Dismisses any earlier progress dialog first, so only one loading dialog from this holder is
	 * showing at a time.
	 */
	public void createLoginWaitting() {
		dissmissProgressDialog();
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getResources().getString(R.string.str_info_loading));
		mProgressDialog.show();
	}
	
	public void dissmissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	public void dissmissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	public void destroyInstance() {
		if (instance != null) {
			instance = null;
		}
	}
}
