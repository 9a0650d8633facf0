/*
 * Tests MainActivity's tabs, the back key's exit dialog, and the announcement screen with its
 * countdown, speech and agreement. They also cover the periodic announcement check on Main's
 * handler and the one-time warning for blocked GPS. openMain logs in and builds Main directly, so
 * Main's own start-up steps, such as opening a newer announcement, take place.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;
import com.dortefen.peilian.fragment.SettingFragment;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.views.CustomAlertDialog;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import server.BackendServer;

public class MainTest extends AppTestCase {

    private MainActivity openMain() {
        logIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TextView view(CustomAlertDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void pressBack(MainActivity main) {
        // A full key press, down then up; the exit dialog is asked for from this pair.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fourTabsAndBackAsksBeforeExiting() {
        MainActivity main = openMain();
        // Each title in mTitleArray must be the tag of a tab spec on the TabHost.
        for (String tab : main.mTitleArray) {
            assertNotNull(tab, shadowOf(main.getTabHost()).getSpecByTag(tab));
        }
        main.getTabHost().setCurrentTab(3);
        // Tab changes commit their fragment through the looper, so it is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("我的") instanceof SettingFragment);

        pressBack(main);
        CustomAlertDialog exit = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出示例应用司机端？", view(exit, R.id.dialog_message).getText().toString());
        assertFalse(main.isFinishing());
        // Cancelling closes the dialog and leaves Main running.
        view(exit, R.id.dialog_negative).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        pressBack(main);
        // A second back press shows the same dialog instance again, not a new one.
        assertTrue(exit.isShowing());
        view(exit, R.id.dialog_positive).performClick();
        assertTrue(main.isFinishing());
        // Exiting sends its own log line, different from the logout one.
        idleUntil("the exit log", () -> BackendServer.state().getAsJsonArray("logs").toString().contains("halfover"));
    }

    @Test
    public void aNewerAnnouncementOpensCountsDownIsSpokenAndAgreedTo() {
        MainActivity main = openMain();
        Intent open = nextActivity();
        assertEquals(AnnouncementActivity.class.getName(), open.getComponent().getClassName());
        // The server's latest announcement id reaches the screen as the version extra.
        assertEquals(2, open.getIntExtra("version", 0));

        AnnouncementActivity announcement = Robolectric.buildActivity(AnnouncementActivity.class, open).setup().get();
        Button agree = announcement.findViewById(R.id.announcement_konw_btn);
        assertFalse(agree.isEnabled());
        TextView text = announcement.findViewById(R.id.announcement_details);
        idleUntil("the announcement", () -> text.getText().toString().startsWith("近期雨天较多"));
        // The spoken text is the shown text with one pair of digits split by a space, so speech
        // reads them one by one.
        idleUntil("speech", () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null && shadowOf(
                ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().contains(
                text.getText().toString().replace("58陪练", "5 8陪练")));
        assertTrue(agree.getText().toString().endsWith("s"));
        // 11 s outlasts the countdown; the agree button is enabled and its seconds suffix is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(agree.isEnabled());
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // Agreeing stores the version, which the periodic check compares with the server's latest
        // id.
        assertEquals(2, MySharedPreferences.getVersion(app));
        assertTrue(announcement.isFinishing());

        // The five-minute check (the timer sends what 1): nothing while the version is known.
        main.handler.sendEmptyMessage(1);
        // The check replies asynchronously, so the test waits 1.5 s of real time before it can
        // assert that nothing opened.
        long end = System.currentTimeMillis() + 1500;
        idleUntil("the check's reply", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(app).getNextStartedActivity());
        JsonObject newer = new JsonObject();
        newer.addProperty("id", 3);
        // A higher id on the server makes the next check open the announcement again, with version
        // 3.
        BackendServer.state().getAsJsonArray("announcements").add(newer);
        main.handler.sendEmptyMessage(1);
        assertEquals(3, nextActivity().getIntExtra("version", 0));
    }

    @Test
    public void theGpsBlockedWarningShowsOnce() {
        // The flag is set before Main starts, as LocationService would set it.
        MySharedPreferences.setGPSCheck(app, true);
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        CustomAlertDialog warning = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(view(warning, R.id.dialog_message).getText().toString().contains("位置信息被安全软件禁止"));
        assertEquals("我知道了", view(warning, R.id.dialog_positive).getText().toString());
        view(warning, R.id.dialog_positive).performClick();
        assertFalse(warning.isShowing());

        // After acknowledgement, a pause and resume raise no new dialog and the stored flag is
        // cleared, so the warning shows only once.
        main.pause().resume();
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertFalse(MySharedPreferences.getGPSCheck(app));
    }
}
