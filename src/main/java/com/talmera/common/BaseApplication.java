package com.talmera.common;

import android.app.Application;

/**
 * The library's application: the app says through getDebug whether it is a debug build.
 */
public abstract class BaseApplication extends Application {

	protected abstract boolean getDebug();
}
