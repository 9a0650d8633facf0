/*
 * Checks App's static setup: channel id, version and device id. LaunchActivity routes to login
 * when no user is stored and to Main once logIn has stored one.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.TextUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

    @Test
    public void appSetsUpAndTheSplashOpensLoginWithoutAStoredUserAndMainWithOne() {
        assertEquals(app, App.getApplication());
        assertEquals("1001", App.sChannelId); // assets/wuba_channel
        assertEquals("3.2.4", App.sVersion);
        assertFalse(TextUtils.isEmpty(App.APP_IMEI));

        // No logIn has run yet, so there is no stored user and the splash goes to login.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        logIn();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
