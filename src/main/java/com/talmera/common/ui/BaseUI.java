/*
 * Hooks around view creation plus a content layout id and resume state.
 */
package com.talmera.common.ui;

import com.talmera.common.Statistical;

public interface BaseUI extends Statistical {
	int getContentViewId();

	void onStartCreatView();

	void onFinishCreateView();

	boolean isResume();
}
