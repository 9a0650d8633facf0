package com.dortefen.peilian;

import android.app.Activity;

/**
 * Common superclass of the app's plain screens. Subclasses override the Activity lifecycle and
 * key handling themselves, and request window features after super.onCreate.
 */
public class BaseActivity extends Activity {
}
