/*
 * Controls an activity's setup, title and teardown; BaseUIParams supplies the back drawable and
 * the title text and background colors.
 */
package com.talmera.common.ui;

import android.app.Activity;

public interface IBaseUIController {
	void initActivity();

	Activity getActivity();

	void onDestroy();
	
	void setTitle(String title);
	
	BaseUIParams getBaseUIParams();
	
	public static interface BaseUIParams{
	    int getBackDrawable();
	    
	    int getTitleTextColor();
	    
	    int getTitleBgColor();
	}
}
