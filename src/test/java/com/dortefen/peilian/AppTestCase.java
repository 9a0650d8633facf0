package com.dortefen.peilian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.MySharedPreferences;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import server.BackendServer;

/**
 * Base of the app's tests: a fresh App for each test (the app's own singletons dropped, as a new
 * process would have them), the stand-in backend back to its seed, and helpers to let the main
 * looper run until the app shows a result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The seeded coach. */
    public static final String CID = "10086";
    public static final String PHONE = "13800138000";

    protected App app;

    @Before
    public void freshApp() throws Exception {
        for (String[] single : new String[][] {{"com.dortefen.peilian.sqlite.DBDao", "instance"},
                {"com.dortefen.peilian.sqlite.DBHelper", "instance"},
                {"com.dortefen.peilian.util.WubaActivityManager", "instance"},
                {"com.dortefen.peilian.util.Speaker", "sInstanse"},
                {"com.dortefen.peilian.volley.VolleyUtil", "sInstance"},
                {"com.iflytek.cloud.speech.SpeechSynthesizer", "sInstance"}}) {
            Field field = Class.forName(single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        BackendServer.start();
        BackendServer.reset();
        app = (App) RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        shadow.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        while (shadow.getNextStartedService() != null) {
            // App.onCreate starts LocationService; the tests look at what they start themselves.
        }
    }

    /** Stores the seeded coach as LoginActivity does after a good login. */
    protected void logIn() {
        UserBean user = new UserBean();
        user.setUserId(CID);
        DBDao.getInstance().insertInfo(user);
    }

    /** Main as the system starts it, the seeded announcements read (else Main opens the newest). */
    protected MainActivity mainWithAnnouncementsRead() {
        MySharedPreferences.setVersion(app, 2);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper (HTTP replies arrive from other threads) until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts. */
    protected Intent nextActivity() {
        Intent[] next = new Intent[1];
        idleUntil("an activity to start",
                () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
