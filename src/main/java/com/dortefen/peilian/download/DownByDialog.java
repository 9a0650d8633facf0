/*
 * Runs a file download behind a modal progress dialog. StartDownLoad resets the shared
 * BeanDownload counters, builds and shows a DownProgressDialog, starts a DownFileTread that calls
 * NetworkTool.download2File, and starts a one-second Timer that computes speed and posts
 * STATE_REFRESH. DownFileHandler receives refresh, completion and failure messages on its Looper
 * thread and updates the dialog or notifies the DownLoadListerListener. The thread, timer and
 * buttons coordinate only through the BeanDownload fields, with enable as the pause and stop
 * switch; the listener must be set before starting, since it is called without a null check.
 */
package com.dortefen.peilian.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dortefen.peilian.R;
import com.dortefen.peilian.util.BeanDownload;
import com.dortefen.peilian.util.LOGGER;
import com.dortefen.peilian.util.MyHelp;
import com.dortefen.peilian.views.DownProgressDialog;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownByDialog {
	private Activity activy;
	private BeanDownload fileBeanDownload;
	private Timer timer;
	public DownFileHandler downFileHandler;
	private DownProgressDialog mProgressDialog;
	private DownLoadListerListener downListener=null;
	private String tipContent="";
	
	public DownByDialog(Activity activy, BeanDownload beandownload) {
		this.activy = activy;
		this.fileBeanDownload = beandownload;
		// The handler binds to the Looper of the thread running this constructor, which is what
		// lets handleMessage touch the dialog when built on the main thread; a thread without a
		// Looper makes this constructor throw.
		downFileHandler=new DownFileHandler();
	}
	public Activity getActivy() {
		return activy;
	}
	public void setActivy(Activity activy) {
		this.activy = activy;
	}
	public BeanDownload getFileBeanDownload() {
		return fileBeanDownload;
	}
	public void setFileBeanDownload(BeanDownload fileBeanDownload) {
		this.fileBeanDownload = fileBeanDownload;
	}
	
	//设置下载对话框按钮是否显示
	public void SetDialogButtonShow(Boolean mustUpdate)
	{
		// Only a dialog that is currently showing is changed; setbShowButton receives the inverse
		// of mustUpdate, so a mandatory update passes false.
		if(mProgressDialog!=null&&mProgressDialog.isShowing())
			mProgressDialog.setbShowButton(!mustUpdate);
	}
	
	public  void  StartDownLoad()
	{
		try
		{
			if(this.fileBeanDownload==null)
				throw new Exception("filebean is null");
			// A second call while the dialog is showing does nothing, so it cannot launch a second
			// download thread or timer.
			if(mProgressDialog==null||!mProgressDialog.isShowing())
			{
				// The counters are zeroed and enable is set before the thread and timer start,
				// because both read these shared fields from their own threads.
				fileBeanDownload.loadedSize=0;
				fileBeanDownload.size=0;
				fileBeanDownload.enable=true;
				mProgressDialog=new DownProgressDialog(activy,R.style.MyDialog);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Returning true consumes every key, Back included, so together with
				// setCanceledOnTouchOutside(false) the dialog closes only through the buttons, the
				// handler or StopDownLoad.
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});
				mProgressDialog.SetTipText1(tipContent);
				mProgressDialog.show();
				mProgressDialog.SetDialogTitel("软件升级");
				// The maximum 10000 matches the refresh step, which passes the fraction times 100
				// times 100; for example 5 of 20 MB gives SetProgress(2500).
				mProgressDialog.SetProgressBarMax(10000);
				mProgressDialog.SetTipText2("正在下载"+fileBeanDownload.name+"...");
				mProgressDialog.btn_OK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button label is the pause state: the pause label means running, so a
						// press clears enable; any other label means paused, so a press resumes.
						if(((Button)v).getText().toString().equals("暂停"))	
						{
							((Button)v).setText("继续");
							fileBeanDownload.enable=false;	
						}
						else
						{
							((Button)v).setText("暂停");
							fileBeanDownload.enable=true;	
							// A Java Thread cannot be restarted, so resuming starts a new
							// DownFileTread on the same bean, which keeps its loadedSize.
							new DownFileTread(downFileHandler,fileBeanDownload).start();
						}
					}
				});
				mProgressDialog.btn_Cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing enable and cancelling the timer before dismissing stops further
						// refresh ticks for this dialog.
						fileBeanDownload.enable=false;
						if(timer!=null)
							timer.cancel();
						mProgressDialog.dismiss();
						downListener.OnDownCancel();
					}
				});
				new DownFileTread(downFileHandler,fileBeanDownload).start();	
				
				timer=new Timer();
				// Runs every 1000 ms on the Timer's own thread, so it only updates counters and
				// leaves the view work to the handler.
				timer.schedule(new TimerTask() {	
					@Override
					public void run() {
						// Speed is bytes gained since the previous tick, e.g. loadedSize 600000
						// after 400000 gives down_speed 200000 per second.
						fileBeanDownload.down_speed=fileBeanDownload.loadedSize-fileBeanDownload.lastsecond_loadedSize;
						fileBeanDownload.lastsecond_loadedSize=fileBeanDownload.loadedSize;
						downFileHandler.sendEmptyMessage(BeanDownload.STATE_REFRESH);
					}
				}, 0, 1000);
			}
			
			
		}catch(Exception e)
		{
			// Any exception here, including the thrown null-bean check, reaches the listener as
			// OnDownFail with its message.
			downListener.OnDownFail(e.getMessage());
			LOGGER.e("peilian", e.toString());
		}
	}
	
	//停止下载
	public void StopDownLoad()
	{
		try
		{
			// Also stops while the activity is finishing; the dialog is dismissed only if
			// StartDownLoad created a timer.
			fileBeanDownload.enable=false;
			if(timer!=null)
			{
				timer.cancel();
				mProgressDialog.dismiss();
			}
		}catch (Exception e)
		{
			LOGGER.e("peilian", e.toString());
		}
	}
	
	//下载消息响应
	class DownFileHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// STATE_COMPLETED comes from DownFileTread and STATE_REFRESH from the timer;
			// download2File also receives this handler, so it may post states of its own.
			switch(msg.what)
			{
				// Passes the bean's saved path and file name to the listener after the dialog is
				// dismissed and the timer stopped.
				case BeanDownload.STATE_COMPLETED:
					mProgressDialog.dismiss();
					if(timer!=null)
						timer.cancel();
					downListener.OnDownSucess(fileBeanDownload.downsavepath,fileBeanDownload.name);	
					break;
				case BeanDownload.STATE_REFRESH:
					//显示下载进度
					DecimalFormat df = new DecimalFormat("##0.0");
					String filesize="";//1024*1024
					// 1048576 is 1024 times 1024; e.g. size 20971520 and loadedSize 5242880
					// display as 5.0M/20.0M and 25%.
					float M1size=1048576F;
					float MaxSize=fileBeanDownload.size/M1size;
					float nowSize=fileBeanDownload.loadedSize/M1size;
					filesize+=df.format(nowSize)+"M/"+df.format(MaxSize)+"M";
					String downspeed="";
					// Bytes per tick divided by 1024 and rounded, e.g. down_speed 204800 shows
					// 200kb/s.
					downspeed+=Math.round(fileBeanDownload.down_speed/1024)+"kb/s";
					
					// Before the total size is known, size is 0 and 0/0 gives NaN, which the int
					// cast turns into 0, so the dialog reads 0%.
					String filePercent=String.valueOf((int)(nowSize/MaxSize*100));
					//剩余时间
					String lasttime="---";
					// Remaining time needs a positive speed, which also avoids dividing by zero;
					// e.g. 15728640 bytes left at 204800 per second gives 76 seconds, formatted by
					// MyHelp.sendcondtoHour.
					if(fileBeanDownload.down_speed>0)
					{
						long lastSencond=(fileBeanDownload.size-fileBeanDownload.loadedSize)/fileBeanDownload.down_speed;
						lasttime=MyHelp.sendcondtoHour(lastSencond);
					}
					mProgressDialog.setProgressLeft("已下载"+filePercent+"%");
					mProgressDialog.setProgressMiddle("速度"+downspeed);
					mProgressDialog.setProgressRight("剩余时间"+lasttime);
					mProgressDialog.setProgresstext(filesize);
					mProgressDialog.SetProgress((int) (nowSize/MaxSize*100*100));
					break;
				case BeanDownload.STATE_DOWNLOAD_FAIL:
					// Stops the timer and reports failure but leaves the dialog itself for the
					// caller to handle.
					if(timer!=null)
						timer.cancel();
					downListener.OnDownFail("downLoad fail");
					break;
			}	
		}	
	}
	/**
	 * Downloads into the outer fileBeanDownload; of its constructor arguments only the handler is
	 * stored.
	 */
	class DownFileTread extends Thread
	{
		Handler msgHandler;
		public DownFileTread(Handler recmsgHandle,BeanDownload filebean) 
		{
			this.msgHandler=recmsgHandle;
		};
		@Override
		public void run()
		{
			NetworkTool.download2File(activy,fileBeanDownload, msgHandler);
			// Completion is decided after download2File returns: only a non-zero size fully loaded
			// counts, and a return with fewer bytes sends nothing from here.
			if(fileBeanDownload.loadedSize==fileBeanDownload.size&&fileBeanDownload.size>0)
				msgHandler.sendEmptyMessage(BeanDownload.STATE_COMPLETED);
		}
	};
	/**
	 * The three ways a download ends: the handler reports success and failure, the cancel button
	 * reports cancel, and StartDownLoad reports any exception it catches.
	 */
	public interface DownLoadListerListener
	{
		public void OnDownSucess(String downsavepath,String downfilename);
		public void OnDownFail(String failreason);
		public void OnDownCancel();
	}
	public DownLoadListerListener getDownListener() {
		return downListener;
	}
	public void setDownListener(DownLoadListerListener downListener) {
		this.downListener = downListener;
	}
	public String getTipContent() {
		return tipContent;
	}
	/**
	 * The text is copied into the dialog only when StartDownLoad creates it, so set it beforehand.
	 */
	public void setTipContent(String tipContent) {
		this.tipContent = tipContent;
	} 
}
