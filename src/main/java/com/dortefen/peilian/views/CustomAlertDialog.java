package com.dortefen.peilian.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.peilian.R;

/**
 * The app's alert: an optional title, a message and up to two buttons (negative left, positive
 * right) with a line between them. A button shows once it is set; its listener dismisses.
 */
public class CustomAlertDialog extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private Button mNegative;
	private Button mPositive;

	public CustomAlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_alert);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mNegative = (Button) findViewById(R.id.dialog_negative);
		mPositive = (Button) findViewById(R.id.dialog_positive);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/** The message of the two-button form. */
	public void setTwoNobitmap(int strRes) {
		mMessage.setText(strRes);
	}

	/** The message of the one-button form. */
	public void setNobitmap(int strRes) {
		mMessage.setText(strRes);
	}

	/** The message telling whether the order was finished. */
	public void setSucess(boolean isFinish, int orderId) {
		mMessage.setText(getContext().getString(
				isFinish ? R.string.dialog_order_finished : R.string.dialog_order_unfinished, orderId));
	}

	/** Hides the line between the buttons, for the one-button form. */
	public void goneLine() {
		findViewById(R.id.dialog_line).setVisibility(View.GONE);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mNegative, text, listener);
	}

	public void setNegativeButton(int strRes, View.OnClickListener listener) {
		setButton(mNegative, getContext().getString(strRes), listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mPositive, text, listener);
	}

	public void setPositiveButton(int strRes, View.OnClickListener listener) {
		setButton(mPositive, getContext().getString(strRes), listener);
	}

	private void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
