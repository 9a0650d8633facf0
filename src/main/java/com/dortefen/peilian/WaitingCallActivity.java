package com.dortefen.peilian;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown while the call to the student is being placed (CallToUserManager.startWaittingActivity).
 */
public class WaitingCallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_waiting_call);
	}
}
