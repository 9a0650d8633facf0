/*
 * A dialog whose setters only write into views found in its layout; the caller drives all changes,
 * from filling the texts and bar values to wiring and showing the two public buttons.
 */
package com.dortefen.peilian.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.peilian.R;

/**
 * Download progress: title, two tips, a bar with percent, speed, time left and size, and the
 * pause/resume (btn_OK, starts as 暂停) and cancel buttons. The views exist from construction.
 */
public class DownProgressDialog extends Dialog {

	public Button btn_OK;
	public Button btn_Cancle;
	private ProgressBar mProgressBar;

	public DownProgressDialog(Context context, int theme) {
		super(context, theme);
		// Window features must be requested before setContentView, or the dialog throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_down_progress);
		btn_OK = (Button) findViewById(R.id.down_ok);
		btn_Cancle = (Button) findViewById(R.id.down_cancel);
		mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
	}

	/**
	 * The container holds both buttons, so they are shown or hidden together.
	 */
	public void setbShowButton(boolean show) {
		findViewById(R.id.down_buttons).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void SetDialogTitel(String title) {
		setText(R.id.down_title, title);
	}

	public void SetTipText1(String text) {
		setText(R.id.down_tip1, text);
	}

	public void SetTipText2(String text) {
		setText(R.id.down_tip2, text);
	}

	/**
	 * The bar shows progress against this maximum: with max 100, SetProgress(40) fills 40 percent.
	 */
	public void SetProgressBarMax(int max) {
		mProgressBar.setMax(max);
	}

	public void SetProgress(int progress) {
		mProgressBar.setProgress(progress);
	}

	public void setProgressLeft(String text) {
		setText(R.id.down_left, text);
	}

	public void setProgressMiddle(String text) {
		setText(R.id.down_middle, text);
	}

	public void setProgressRight(String text) {
		setText(R.id.down_right, text);
	}

	public void setProgresstext(String text) {
		setText(R.id.down_size, text);
	}

	/**
	 * Each setter looks its view up again, so a view id missing from the layout fails only when
	 * that setter is called.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
