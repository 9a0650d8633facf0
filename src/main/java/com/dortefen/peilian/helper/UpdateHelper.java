/*
 * Reacts to update-check results posted to it as a Handler. handleMessage turns each result code
 * into a dialog or alert, and an accepted update stores the download address and calls
 * ShowDownDialog. That method downloads the APK through DownByDialog, then opens the system
 * installer only if the file's package name and signatures match the running app. fileBeanDownload
 * is created in handleMessage and shared with the dialog callbacks, so ShowDownDialog depends on a
 * prior message.
 */
package com.dortefen.peilian.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dortefen.peilian.R;
import com.dortefen.peilian.download.DownByDialog;
import com.dortefen.peilian.util.AppContants;
import com.dortefen.peilian.util.BeanDownload;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.views.CustomAlertDialog;

import java.io.File;
import java.util.Arrays;

/**
 * 版本控制
 */
public class UpdateHelper extends Handler {

	DownByDialog downDialog;

	BeanDownload fileBeanDownload;

	/**
	 * Activity that hosts every dialog and alert and supplies the PackageManager for the signature
	 * check.
	 */
	Activity tmpActivity;

	/**
	 * One field reused for whichever dialog is current; the dismiss listeners close the dialog
	 * stored here.
	 */
	CustomAlertDialog singledialog;

	/**
	 * Only mode 1 shows a dialog when no update is needed; any other value stays silent on
	 * UP_NONEED.
	 */
	private int mode;

	public UpdateHelper(Activity mActivity, int mode) {

		tmpActivity = mActivity;
		this.mode = mode;
	}

	/**
	 * Does nothing when the url is null or empty; bMustupdate reaches the dialog's button setup
	 * only after the download has started.
	 */
	public void ShowDownDialog(Boolean bMustupdate) {
		// bMustupdate true 强制更新
		if (fileBeanDownload.url != null && fileBeanDownload.url.length() > 0) {
			// 开始下载
			downDialog = new DownByDialog(tmpActivity, fileBeanDownload);
			downDialog.setDownListener(new DownByDialog.DownLoadListerListener() {

				@Override
				public void OnDownSucess(String filePath, String fileName) {
					downDialog.StopDownLoad();
					// The path is rebuilt from the bean's save path and name, not taken from the
					// callback's arguments.
					File installFile = new File(fileBeanDownload.downsavepath + File.separator + fileBeanDownload.name);
					// A mismatching or unreadable file is deleted instead of installed.
					if (!isSignedLikeThisApp(installFile)) {
						installFile.delete();
						MyHelp.ShowAlertMsg(tmpActivity, "很抱歉，下载地址错误，升级失败");
						return;
					}
					Uri uri = Uri.fromFile(installFile);
					Intent installIntent = new Intent();
					// ACTION_VIEW with the package-archive MIME type hands the APK to the system
					// installer; NEW_TASK starts it as a new task.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					tmpActivity.startActivity(installIntent);
				}

				@Override
				public void OnDownFail(String failError) {
					downDialog.StopDownLoad();
					MyHelp.ShowAlertMsg(tmpActivity, "下载失败，请您检查网络连接");
				}

				@Override
				public void OnDownCancel() {

				}
			});
			downDialog.StartDownLoad();
			downDialog.SetDialogButtonShow(bMustupdate);
		}
	}

	/**
	 * True only when the archive parses, has signatures, declares this app's package name, and its
	 * signature array equals the installed one element by element in order; a missing installed
	 * package also gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = tmpActivity.getPackageManager();
		String ownPackage = tmpActivity.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !ownPackage.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void handleMessage(Message msg) {

		// The bean is recreated on every message, so a url from an earlier message never carries
		// over.
		fileBeanDownload = new BeanDownload();
		fileBeanDownload.name = AppContants.downappname;
		fileBeanDownload.downsavepath = AppContants.WUBASDPATH;
		// 处理消息
		switch (msg.what) {
		case BeanDownload.UP_CANUP: {
			final String downaddress = msg.getData().getString("address");
			final Boolean bMustUpdate = false;

			singledialog = new CustomAlertDialog(tmpActivity);
			singledialog.setTwoNobitmap(R.string.havenewestversion);
			singledialog.setNegativeButton(R.string.str_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					singledialog.dismiss();
				}
			});
			singledialog.setPositiveButton(R.string.now_update, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downaddress != null) {
						fileBeanDownload.url = downaddress;
						ShowDownDialog(bMustUpdate);
					} else {
						MyHelp.ShowAlertMsg(tmpActivity, "很抱歉，下载地址错误，升级失败");
					}
				}
			});
			singledialog.show();
			break;
		}
		// 强制更新
		case BeanDownload.UP_MUSTUP: {
			final String downaddress = msg.getData().getString("address");
			final Boolean bMustUpdate = true;

			singledialog = new CustomAlertDialog(tmpActivity);
			singledialog.setNobitmap(R.string.havenewestversion);
			
			
			// The forced-update dialog ignores outside touches, and its only button is the
			// negative one labelled now_update.
			singledialog.setCanceledOnTouchOutside(false);
			
			singledialog.goneLine();
			
			singledialog.setNegativeButton(R.string.now_update, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downaddress != null) {
						fileBeanDownload.url = downaddress;
						ShowDownDialog(bMustUpdate);
					} else {
						MyHelp.ShowAlertMsg(tmpActivity, "很抱歉，下载地址错误，升级失败");
					}
				}
			});
			singledialog.show();
			break;
		}

		case BeanDownload.UP_FAIL:

			MyHelp.ShowAlertMsg(tmpActivity, "网络连接失败！");

			break;
		
		case BeanDownload.UP_NONEED:

			if (mode == 1) {
				singledialog = new CustomAlertDialog(tmpActivity);
				
				singledialog.setCanceledOnTouchOutside(false);
				
				singledialog.goneLine();
				
				singledialog.setNobitmap(R.string.isnewestversion);
				singledialog.setNegativeButton(R.string.str_sure, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						singledialog.dismiss();
					}
				});
				singledialog.show();
			}

			break;

		default:
			break;
		}
	}
}
