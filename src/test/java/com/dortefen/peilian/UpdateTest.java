/*
 * Covers the update flow against BackendServer's app entry. offer() edits that entry; the splash,
 * main screen or settings check shows a CustomAlertDialog; accepting opens a DownProgressDialog.
 * The download ends in an install intent for APK. A forced offer hides the skip button and the
 * pause controls, and it finishes the splash. Declining, cancelling or a failed download on the
 * splash goes on to LoginActivity. Pausing stops the file short of its size, resuming completes
 * it, and DownByDialog's StartDownLoad and StopDownLoad are tested directly.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.dortefen.peilian.download.DownByDialog;
import com.dortefen.peilian.util.AppContants;
import com.dortefen.peilian.util.BeanDownload;
import com.dortefen.peilian.views.CustomAlertDialog;
import com.dortefen.peilian.views.DownProgressDialog;
import com.google.gson.JsonObject;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

public class UpdateTest extends AppTestCase {

    /**
     * The file every download writes. assertInstallIntent compares its length with the server's
     * size to confirm that the download finished.
     */
    private static final File APK = new File(AppContants.WUBASDPATH, "58peilian.apk");

    /** The server offers 3.3.0 (the app is 3.2.4), forced when 3.3.0 is also the least version. */
    private static JsonObject offer(boolean forced) {
        // Edits the shared backend state in place and returns that same object, so callers can add
        // fields such as size.
        JsonObject app = BackendServer.state().getAsJsonObject("app");
        app.addProperty("version", "3.3.0");
        if (forced) {
            app.addProperty("minVersion", "3.3.0");
        }
        return app;
    }

    /**
     * Polls until the latest dialog is both of the wanted type and showing, because dialogs appear
     * after fetches or downloads complete.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        idleUntil("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static Button button(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private void assertInstallIntent(Intent install) {
        // Expects a VIEW intent with the package-archive MIME type, pointing at APK, whose length
        // equals the offered size.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.getAbsolutePath(), install.getData().getPath());
        assertEquals(BackendServer.state().getAsJsonObject("app").get("size").getAsLong(), APK.length());
    }

    @Test
    public void forcedUpdateOnTheSplashCannotBeSkippedAndInstallsTheDownload() {
        offer(true);
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        CustomAlertDialog dialog = shown(CustomAlertDialog.class);
        // A forced offer can't be dismissed, and its only button is the one labelled for updating
        // at once.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, button(dialog, R.id.dialog_positive).getVisibility());
        assertEquals("立即更新", button(dialog, R.id.dialog_negative).getText().toString());

        button(dialog, R.id.dialog_negative).performClick();
        DownProgressDialog download = shown(DownProgressDialog.class);
        // The forced download hides the pause and cancel buttons. Once it completes, the install
        // starts and the splash finishes.
        assertEquals(View.GONE, download.findViewById(R.id.down_buttons).getVisibility());
        assertInstallIntent(nextActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateOnTheSplashGoesOnWhenDeclinedOrItsDownloadCancelledOrFailed() {
        offer(false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        CustomAlertDialog dialog = shown(CustomAlertDialog.class);
        assertEquals(dialog.getContext().getString(R.string.havenewestversion),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Declining an optional offer on the splash continues to LoginActivity.
        button(dialog, R.id.dialog_negative).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        // 8 << 20 is 8,388,608 bytes, so the download is still running when cancel is pressed.
        offer(false).addProperty("size", 8 << 20);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        button(shown(CustomAlertDialog.class), R.id.dialog_positive).performClick();
        DownProgressDialog download = shown(DownProgressDialog.class);
        download.btn_Cancle.performClick();
        assertFalse(download.isShowing());
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());

        Robolectric.buildActivity(LaunchActivity.class).setup();
        CustomAlertDialog again = shown(CustomAlertDialog.class);
        System.setProperty("http.proxyPort", "1"); // the download reaches no server
        // The next download can't connect, so it fails with the network toast and the splash still
        // goes on to LoginActivity.
        button(again, R.id.dialog_positive).performClick();
        idleUntil("the failure", () -> "下载失败，请您检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void downloadFromMainShowsProgressAndPausesAndResumes() throws Exception {
        logIn();
        offer(false).addProperty("size", 8 << 20);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities(); // the announcement the main screen opens
        button(shown(CustomAlertDialog.class), R.id.dialog_positive).performClick();
        DownProgressDialog download = shown(DownProgressDialog.class);
        assertEquals(View.VISIBLE, download.findViewById(R.id.down_buttons).getVisibility());
        // The first click pauses the download, and the button then offers to continue. After
        // progress has shown and half a second has passed, the file is still short of 8 MiB and
        // nothing has been installed, which shows the pause holds.
        download.btn_OK.performClick();
        assertEquals("继续", download.btn_OK.getText().toString());
        TextView percent = download.findViewById(R.id.down_left);
        idleUntil("progress", () -> percent.getText().toString().startsWith("已下载"));
        Thread.sleep(500);
        assertTrue(APK.length() < 8 << 20);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second click resumes the download, and it runs to the install intent.
        download.btn_OK.performClick();
        assertEquals("暂停", download.btn_OK.getText().toString());
        assertInstallIntent(nextActivity());
        assertFalse(download.isShowing());
        // Started from the main screen, the install leaves MainActivity running, unlike the
        // splash.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSecondStartLeavesThePausedDownloadAloneAndAStopAtTeardownEndsIt() {
        offer(false).addProperty("size", 8 << 20);
        // A plain Activity hosts DownByDialog directly, with no update check before it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeanDownload bean = new BeanDownload();
        bean.name = APK.getName();
        bean.downsavepath = AppContants.WUBASDPATH;
        bean.url = "http://update.example/download/coach-3.3.0.apk";
        DownByDialog down = new DownByDialog(activity, bean);
        down.StartDownLoad();
        DownProgressDialog dialog = shown(DownProgressDialog.class);
        // Pauses the download, then waits until the size is known before starting it a second
        // time.
        dialog.btn_OK.performClick();
        idleUntil("the file's size", () -> bean.size > 0);
        down.StartDownLoad();
        // The second start while paused leaves the known size and the false enable flag unchanged.
        assertEquals(8 << 20, bean.size);
        assertFalse(bean.enable);

        activity.finish();
        // StopDownLoad after the host has finished dismisses the progress dialog.
        down.StopDownLoad();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsCheckSaysUpToDateAndRefusesADownloadNotSignedLikeTheApp() {
        logIn();
        Activity settings = Robolectric.buildActivity(SettingAcitivty.class).setup().get();
        // With no newer version on the server, the check reports the version as current.
        settings.findViewById(R.id.chack_update).performClick();
        CustomAlertDialog upToDate = shown(CustomAlertDialog.class);
        assertEquals(settings.getString(R.string.isnewestversion),
                ((TextView) upToDate.findViewById(R.id.dialog_message)).getText().toString());
        button(upToDate, R.id.dialog_negative).performClick();

        offer(false);
        // The offered download is refused with a toast. No APK remains and no install starts.
        settings.findViewById(R.id.chack_update).performClick();
        button(shown(CustomAlertDialog.class), R.id.dialog_positive).performClick();
        idleUntil("the refusal", () -> "很抱歉，下载地址错误，升级失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(APK.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
