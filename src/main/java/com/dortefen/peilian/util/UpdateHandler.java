/*
 * Reacts to update-check results posted as messages. It either moves on, offers an optional
 * update, forces a mandatory one, or reports a failed check. Choosing to update opens a download
 * dialog, and a finished download is handed to the system package installer. When mode is 1, the
 * following cases continue into the app through startMainActivity, which picks the main or login
 * screen and finishes the current activity: declining, a missing address, a cancelled download, a
 * failed optional download, and a failed check.
 */
package com.dortefen.peilian.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.peilian.LoginActivity;
import com.dortefen.peilian.MainActivity;
import com.dortefen.peilian.R;
import com.dortefen.peilian.download.DownByDialog;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.views.CustomAlertDialog;

import java.io.File;

public class UpdateHandler extends Handler {
	Activity tmpActivity;
	CustomAlertDialog mSingledialog;
	DownByDialog downDialog;
	BeanDownload fileBeanDownload;
	/**
	 * Only the value 1 changes behaviour. It makes the handler leave this activity once the update
	 * flow ends.
	 */
	int mode;

	public UpdateHandler(Activity mActivity, int mode) {
		this.tmpActivity = mActivity;
		this.mode = mode;
	}

	/**
	 * Does nothing when the url is null or empty. Otherwise it starts the download and tells the
	 * dialog whether the update is mandatory.
	 */
	public void ShowDownDialog(Boolean bMustupdate) {
		if (fileBeanDownload.url != null && fileBeanDownload.url.length() > 0) {
			downDialog = new DownByDialog(this.tmpActivity, this.fileBeanDownload);
			downDialog.setDownListener(new DownByDialog.DownLoadListerListener() {

				@Override
				public void OnDownSucess(String filePath, String fileName) {
					downDialog.StopDownLoad();
					// The install path is built from the save directory and name set in
					// handleMessage, not from the filePath and fileName the callback supplies.
					File installFile = new File(fileBeanDownload.downsavepath
							+ File.separator + fileBeanDownload.name);
					Uri uri = Uri.fromFile(installFile);
					Intent installIntent = new Intent();
					// NEW_TASK lets the installer start as its own task. In mode 1 the activity
					// then finishes.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					tmpActivity.startActivity(installIntent);
					if (mode == 1) {
						tmpActivity.finish();
					}
				}

				@Override
				public void OnDownFail(String failError) {
					downDialog.StopDownLoad();
					MyHelp.ShowAlertMsg(tmpActivity, "下载失败，请您检查网络连接");
					// A failed mandatory download leaves the user on this screen instead of
					// entering the app.
					if (mode == 1 && !bMustupdate)
						startMainActivity(tmpActivity);
				}

				@Override
				public void OnDownCancel() {
					if(mode==1)
						startMainActivity(tmpActivity);
				}
			});
			downDialog.StartDownLoad();
			downDialog.SetDialogButtonShow(bMustupdate);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message starts a fresh download record with the fixed app name and save path. Its
		// url is filled in only when the user chooses to update.
		this.fileBeanDownload = new BeanDownload();
		this.fileBeanDownload.name = AppContants.downappname;
		this.fileBeanDownload.downsavepath = AppContants.WUBASDPATH;
		switch (msg.what) {
		case BeanDownload.UP_NONEED:
			if(mode==1)
				startMainActivity(tmpActivity);
			break;
		case BeanDownload.UP_CANUP: {
			// The click listener below captures this value, so ShowDownDialog receives false for
			// this optional path.
			Boolean bMustUpdate = false;
			final String downaddress = msg.getData().getString("address");
			mSingledialog = new CustomAlertDialog(tmpActivity);
			mSingledialog.setTwoNobitmap(R.string.havenewestversion);
			mSingledialog.setCanceledOnTouchOutside(false);
			mSingledialog.setNegativeButton(R.string.str_cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mSingledialog.dismiss();
							if(mode==1)
								startMainActivity(tmpActivity);
						}
					});
			mSingledialog.setPositiveButton(R.string.now_update,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (downaddress != null) {
								fileBeanDownload.url = downaddress;
								ShowDownDialog(bMustUpdate);
							} else {
								MyHelp.ShowAlertMsg(tmpActivity,
										"很抱歉，下载地址错误，升级失败");
								if(mode==1)
									startMainActivity(tmpActivity);
							}

						}
					});
			mSingledialog.show();
		}
			break;
		case BeanDownload.UP_MUSTUP:{
			final String downaddress = msg.getData().getString("address");
			Boolean bMustUpdate = true;
			mSingledialog = new CustomAlertDialog(tmpActivity);
			// The mandatory dialog cannot be dismissed by back or by an outside touch. Only the
			// negative button is set, and it is labelled as update, so the user cannot skip the
			// update from here.
			mSingledialog.setNobitmap(R.string.havenewestversion);
			mSingledialog.setCanceledOnTouchOutside(false);
			mSingledialog.goneLine();
			mSingledialog.setCancelable(false);
			mSingledialog.setNegativeButton(R.string.now_update,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (downaddress != null) {
								fileBeanDownload.url = downaddress;
								ShowDownDialog(bMustUpdate);
							} else {
								MyHelp.ShowAlertMsg(tmpActivity,
										"很抱歉，下载地址错误，升级失败");
								if(mode==1)
									startMainActivity(tmpActivity);
							}
						}
					});
			mSingledialog.show();
		}
			break;
		case BeanDownload.UP_FAIL:
			// In mode 1 the next activity is started and this one finished before the failure
			// alert is shown on it.
			if(mode==1)
				startMainActivity(tmpActivity);
			MyHelp.ShowAlertMsg(tmpActivity, "网络连接失败！");
			break;
		}
	}
	
	/**
	 * Goes to MainActivity when a stored user exists with a non-empty id, and otherwise to
	 * LoginActivity. It then applies a fade and finishes the given activity, so callers always
	 * leave their screen.
	 */
	public void startMainActivity(Activity acftivity) {
		if (DBDao.getInstance().queryUser() != null && !TextUtils.isEmpty(DBDao.getInstance().queryUser().getUserId())) {
			Intent intent = new Intent(acftivity, MainActivity.class);
			acftivity.startActivity(intent);
		}else{
			Intent intent = new Intent(acftivity, LoginActivity.class);
			acftivity.startActivity(intent);
		}
		acftivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		acftivity.finish();
	}
}
