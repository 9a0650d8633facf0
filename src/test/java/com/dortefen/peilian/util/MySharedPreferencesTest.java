package com.dortefen.peilian.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySharedPreferencesTest {

    @Test
    public void settingsStartAsTheAppExpectsAndKeepWhatIsSet() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MySharedPreferences.isReceiveMessage(context));
        assertTrue(MySharedPreferences.getVoiceState(context));
        assertFalse(MySharedPreferences.getVibratorState(context));
        assertEquals("com.dortefen.peilian", context.getPackageName());
        assertEquals("activity_base",
                context.getResources().getResourceEntryName(com.talmera.common.R.layout.activity_base));

        MySharedPreferences.setReceiveMessage(context, false);
        MySharedPreferences.setVersion(context, 7);
        assertFalse(MySharedPreferences.isReceiveMessage(context));
        assertEquals(7, MySharedPreferences.getVersion(context));
    }
}
