/*
 * Starts LocationService the way the app does and advances the main looper 20 s per location
 * delivery. The tests count uploaded points on BackendServer and check batching, retry after a
 * refused upload, offline keeping, and the flag for blocked GPS. startService delivers the first
 * fix, so fixes(n) after it brings the total to n + 1. The tests' thresholds are set on that
 * total.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.service.LocationService;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.MySharedPreferences;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** LocationService as the app starts it, fed by the location stand-in every 20 s. */
public class LocationReportingTest extends AppTestCase {

    /**
     * Each later delivery reports these coordinates, and the uploaded points are expected to carry
     * them unchanged.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Lets the stand-in deliver this many more fixes, one every 20 s scan span. */
    private static void fixes(int count) {
        // Advances the looper clock by count times 20 s; for example fixes(7) moves it 140 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20L * count));
    }

    /** Started as App.onCreate starts it; the first fix comes a second after requestLocation. */
    private static ServiceController<LocationService> startService() {
        // Start id 1 with no flags; the one-second idle brings the first fix.
        ServiceController<LocationService> service =
                Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return service;
    }

    @Test
    public void nineFixesAreUploadedAsTheCoachsPoints() {
        int seeded = BackendServer.points().size();
        logIn();
        fix(39.9, 116.4);
        startService();
        // 1 + 7 = 8 fixes, and nothing is uploaded yet.
        fixes(7);
        assertEquals(seeded, BackendServer.points().size());
        // The ninth fix sends all nine together, and the last stored point is at index seeded + 8.
        fixes(1);
        idleUntil("the points to be stored", () -> BackendServer.points().size() >= seeded + 9);
        assertEquals(seeded + 9, BackendServer.points().size());
        JsonObject last = BackendServer.points().get(seeded + 8).getAsJsonObject();
        assertEquals(CID, last.get("cid").getAsString());
        assertEquals(39.9, last.get("lat").getAsDouble(), 1e-9);
        assertEquals(116.4, last.get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void aRefusedUploadWaitsForTheNextFixAndTheDestroyedServiceStopsLocating() {
        // A user id the server does not know, stored without logIn, so the upload is refused.
        UserBean stranger = new UserBean();
        stranger.setUserId("99999");
        DBDao.getInstance().insertInfo(stranger);
        fix(39.9, 116.4);
        ServiceController<LocationService> service = startService();
        // 1 + 8 = 9 fixes, which triggers one upload; the server refuses it.
        fixes(8);
        idleUntil("the refused upload", () -> BackendServer.hits("location") == 1);
        // Half a second of real time passes with no new fix, to show that the refusal alone does
        // not resend.
        long later = System.currentTimeMillis() + 500;
        idleUntil("half a second", () -> System.currentTimeMillis() > later);
        assertEquals("not sent again at once", 1, BackendServer.hits("location"));
        // A single further fix is enough to try again, rather than nine more.
        fixes(1);
        idleUntil("the next fix's upload", () -> BackendServer.hits("location") == 2);

        // The client is read before destroy, so its state can be checked after the service is
        // gone.
        LocationClient client = service.get().mBaiduLocationClient;
        service.destroy();
        assertFalse(client.isStarted());
    }

    @Test
    public void offlineTheFixesAreKeptAndSentWhenTheNetworkIsBack() throws Exception {
        int seeded = BackendServer.points().size();
        logIn();
        fix(31.2, 121.5);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored; setting null makes the device offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startService();
        // 1 + 9 = 10 fixes while offline; none reach the server, and a network toast is shown.
        fixes(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives work that runs off the main looper 300 ms before the toast and the count are
        // checked.
        Thread.sleep(300);
        assertEquals("网络连接失败了.教练端需联网.请连接到互联网..", ShadowToast.getTextOfLatestToast());
        assertEquals(seeded, BackendServer.points().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The eleventh fix comes with the network back, and all 11 kept points are stored.
        fixes(1);
        idleUntil("the kept points to be stored", () -> BackendServer.points().size() >= seeded + 11);
        assertEquals(seeded + 11, BackendServer.points().size());
    }

    @Test
    public void twentyFixlessDeliveriesSetTheGpsBlockedFlagThatMainShows() {
        logIn();
        startService();
        // No location was set, so every delivery has no fix: 1 + 18 = 19 leaves the flag unset and
        // the 20th sets it. Main then shows the warning dialog.
        fixes(18);
        assertFalse(MySharedPreferences.getGPSCheck(app));
        fixes(1);
        assertTrue(MySharedPreferences.getGPSCheck(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("教练您好,您的位置信息被安全软件禁止了或不可用了.请您将本软件的位置权限解禁.如您不知如何处理请联系教练管理部门.谢谢!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
    }
}
