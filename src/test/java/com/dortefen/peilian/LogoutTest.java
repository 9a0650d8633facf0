/*
 * Walks from the fourth tab of Main through settings and the account screen to logout. It checks
 * that the user is cleared, LocationService stopped, the three screens finished, the push
 * registration id removed and a log line sent. It then logs in again on the same run and checks
 * that location reporting restarts and push registration returns.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;
import com.dortefen.peilian.service.LocationService;
import com.dortefen.peilian.sqlite.DBDao;
import org.junit.Test;
import server.BackendServer;

public class LogoutTest extends MeTabCase {

    @Test
    public void logoutLogsClearsStopsTrackingShowsLoginAndUnregistersPushUntilTheNextLogin() {
        mainOnTab(3);
        // The name loads from the server, so the wait ensures the coach's data is in before the
        // account screen reads it.
        idleUntil("the coach's info", () -> text(main, R.id.tvName).equals("张伟"));
        // The push registration id must exist before logout for its removal to mean anything.
        assertTrue(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).contains("regid"));
        SettingAcitivty settings = tap(main, R.id.setting_desc);
        UserDetailActivity account = tap(settings, R.id.user_name);
        assertEquals("当前账号：张伟", text(account, R.id.user_loginname));
        account.findViewById(R.id.loginout).performClick();

        LoginActivity login = open(nextActivity());
        assertNull(DBDao.getInstance().queryUser());
        assertEquals(LocationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertTrue(account.isFinishing());
        assertNull(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regid", null));
        // The logout log line is sent to the server separately, so the test waits for it to appear
        // in the logs array.
        idleUntil("the log line", () -> BackendServer.state().getAsJsonArray("logs").toString()
                .contains("\"msg\":\"wholeover\""));

        // A new login in the same run registers for pushes again and restarts location reporting.
        ((TextView) login.findViewById(R.id.etUserName)).setText(PHONE);
        login.findViewById(R.id.btn_getmsgcode).performClick();
        idleUntil("the SMS code", () -> BackendServer.lastCode(PHONE) != null);
        ((TextView) login.findViewById(R.id.etPassword)).setText(BackendServer.lastCode(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // Opening Main after the new login is what starts the service again, so it must come
        // before the started-service check.
        open(nextActivity());
        assertEquals(LocationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).contains("regid"));
    }
}
