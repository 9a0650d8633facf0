/*
 * Describes an activity's action bar: visibility, back button, title, style and a right-side view
 * with its click listener.
 */
package com.talmera.common.ui;

import android.view.View;

public interface BaseActivityUI extends BaseUI {
	boolean isActionBarVisible();

	boolean hasBack();

	String getTitleText();

	IBaseUIController.BaseUIParams getBaseUIParams();
	
	int getTitleRightViewId();
	
	View.OnClickListener getTitleRightViewOnClickListener();
	
	IBaseUIController getController();
	
	boolean onActionbarBackPressed();
}
