/*
 * Tests the settings screen. Its toggles write the receive, voice and vibrator preferences, and
 * its payout-account row opens a screen chosen from the server's reply. The preference checks read
 * MySharedPreferences directly after each click. The payout checks change BackendServer's state
 * between clicks so that each click meets a different reply.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ToggleButton;
import com.dortefen.peilian.util.MySharedPreferences;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

public class SettingsTest extends MeTabCase {

    @Test
    public void switchesChangeThePreferences() {
        mainOnTab(3);
        SettingAcitivty settings = tap(main, R.id.setting_desc);
        // Expects the version text for the app's own version, 3.2.4.
        assertEquals("当前版本 V3.2.4", text(settings, R.id.more_bottom));

        // The receive toggle starts checked. Each click flips the preference and the button's
        // state together.
        ToggleButton receive = settings.findViewById(R.id.receive_message_btn);
        assertTrue(receive.isChecked());
        receive.performClick();
        assertFalse(MySharedPreferences.isReceiveMessage(app));
        assertFalse(receive.isChecked());
        receive.performClick();
        assertTrue(MySharedPreferences.isReceiveMessage(app));

        // Voice and vibrator read their starting state instead of assuming it, so each click only
        // has to invert it. The vibrator toast names the new state, so a start of true expects the
        // "off" text.
        boolean voice = MySharedPreferences.getVoiceState(app);
        settings.findViewById(R.id.voice_btn).performClick();
        assertEquals(!voice, MySharedPreferences.getVoiceState(app));
        boolean vibrate = MySharedPreferences.getVibratorState(app);
        settings.findViewById(R.id.vibrator_btn).performClick();
        assertEquals(!vibrate, MySharedPreferences.getVibratorState(app));
        assertEquals(vibrate ? "震动提示关闭" : "震动提示开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePayoutAccountRowRoutesByTheServersCode() {
        // Three cases follow. With no account on the server, the form opens with account false.
        // With an account holding banktype, the details screen opens. After the coach's cid
        // changes, the str_error_data toast appears and nothing opens.
        logIn();
        SettingAcitivty settings = Robolectric.buildActivity(SettingAcitivty.class).setup().get();
        settings.findViewById(R.id.pay_account).performClick();
        Intent form = nextActivity();
        assertEquals(PayAccountActivity.class.getName(), form.getComponent().getClassName());
        // The default is true, so a missing extra fails the check.
        assertFalse(form.getBooleanExtra("account", true));

        JsonObject account = new JsonObject();
        account.addProperty("banktype", 3);
        BackendServer.state().add("account", account);
        settings.findViewById(R.id.pay_account).performClick();
        assertEquals(PayAccountDetailsActivity.class.getName(), nextActivity().getComponent().getClassName());

        BackendServer.state().getAsJsonObject("coach").addProperty("cid", "10010");
        settings.findViewById(R.id.pay_account).performClick();
        // The error comes after a fetch, so the test waits for a toast before comparing its text.
        idleUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.str_error_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
