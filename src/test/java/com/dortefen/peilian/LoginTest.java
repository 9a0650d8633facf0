/*
 * Exercises LoginActivity, built fresh before each test. It covers the link to the coach rules
 * screen, the SMS code request and its countdown, a successful code login that stores the user and
 * opens Main, and the refusals. Some refusals happen in the app before any request; others are the
 * server's replies, shown as toasts.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import com.dortefen.peilian.sqlite.DBDao;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

public class LoginTest extends AppTestCase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // A new activity per test, so the field contents and countdown state never carry over.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills the phone and code fields and sets the agreement box; empty strings leave a field
     * blank.
     */
    private void enter(String phone, String code, boolean agree) {
        ((TextView) login.findViewById(R.id.etUserName)).setText(phone);
        ((TextView) login.findViewById(R.id.etPassword)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(agree);
    }

    /** Sends the login and waits for the reply to be handled (the login button shows 登录 again). */
    private void logInAndWait() {
        // Clearing toasts first means the wait below ends only on a toast produced by this login's
        // reply.
        ShadowToast.reset();
        login.findViewById(R.id.btnLogin).performClick();
        idleUntil("the login reply", () -> ShadowToast.getTextOfLatestToast() != null);
        // Once the reply is handled, the button text and the enabled phone field show the form is
        // usable again.
        assertEquals("登录", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
        assertTrue(login.findViewById(R.id.etUserName).isEnabled());
    }

    @Test
    public void smsCodeLogsTheCoachInAndOpensMain() {
        login.findViewById(R.id.goto_xuzhi).performClick();
        Intent link = nextActivity();
        assertEquals(CoachRuleListActivity.class.getName(), link.getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(CoachRuleListActivity.class, link).setup().get();
        assertEquals("教练须知", ((TextView) rules.findViewById(com.talmera.common.R.id.title)).getText().toString());

        enter(PHONE, "", true);
        Button getCode = login.findViewById(R.id.btn_getmsgcode);
        getCode.performClick();
        // Waits for the server to hold a code for the phone and for the button to show its
        // countdown suffix.
        idleUntil("the SMS code and the countdown", () -> BackendServer.lastCode(PHONE) != null
                && getCode.getText().toString().endsWith("s后重新发送"));
        assertFalse(getCode.isEnabled());
        // 190 s of looper time outlasts the countdown; the button is then enabled again with the
        // resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190));
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        enter(PHONE, BackendServer.lastCode(PHONE), true);
        // A correct code opens Main straight away, finishes the login screen and stores the
        // coach's id.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(CID, DBDao.getInstance().queryUser().getUserId());
    }

    @Test
    public void badInputIsRefusedAndTheServersRefusalsAreShown() {
        // A ten-digit phone number is refused before any request. The code button and the login
        // button each show their own message.
        enter("1380013800", "", true);
        login.findViewById(R.id.btn_getmsgcode).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // With the agreement box unchecked, login is refused even though phone and code are
        // filled.
        enter(PHONE, "123456", false);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读教练员须知"));

        // A number the server does not know gets the server's own registration message as the
        // toast.
        enter("13900000009", "123456", true);
        logInAndWait();
        assertEquals("您的手机号还未在我们的教练信息库中登记，请先联系客服进行登记", ShadowToast.getTextOfLatestToast());

        // A wrong code stores no user and starts no activity.
        enter(PHONE, "000000", true);
        logInAndWait();
        assertEquals(login.getString(R.string.str_login_error), ShadowToast.getTextOfLatestToast());
        assertNull(DBDao.getInstance().queryUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
