/*
 * Exercises Main's orders tab, index 1, against BackendServer's seeded orders. It covers the four
 * day cells with their pending counts, the list for a chosen day, and the buttons that take an
 * order from arrival through a tracked service to its end. It also covers the map, course,
 * voucher, insurance and cancel actions, the voucher screen, the schedule page's JavaScript bridge
 * and the location service's uploads. openOrders sets main, tab and pending, which rows, row,
 * showDay and shownFirst all read, so it must run before them; fetched data is checked only after
 * idleUntil sees a visible condition.
 */
package com.dortefen.peilian;

import static com.dortefen.peilian.GrabTabTest.confirm;
import static com.dortefen.peilian.GrabTabTest.idleUntilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.dortefen.peilian.entities.UserBean;
import com.dortefen.peilian.service.PJLocationService;
import com.dortefen.peilian.sqlite.DBDao;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import server.BackendServer;

/** The orders tab of Main, its pending orders by day, their work, vouchers, the schedule. */
public class OrdersTabTest extends AppTestCase {

    /**
     * The place of today's first pending order; seeing it as the first row shows the list is back
     * on today.
     */
    private static final String TODAY = "东城区安定门外大街";

    private MainActivity main;
    private View tab;
    private ListView pending;

    /** Opens Main as the logged-in coach (located where he lives), then its orders tab. */
    private void openOrders() {
        logIn();
        // The coordinates are written to the stored user before Main is built, so they are in
        // place from the tab's first start.
        UserBean user = DBDao.getInstance().queryUser();
        user.setUserLatitude("39.9087");
        user.setUserLongitude("116.3975");
        DBDao.getInstance().updateUser(user);
        main = mainWithAnnouncementsRead();
        main.getTabHost().setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        // Views are looked up in the fragment's own view, found by its tag, so ids resolve inside
        // the orders tab.
        tab = main.getSupportFragmentManager().findFragmentByTag("订单管理").getView();
        pending = tab.findViewById(R.id.undoneorder_list);
        idleUntil("the day cells and today's orders", () -> rows() > 0);
    }

    private int rows() {
        // For example, an adapter count of 3 is one order row between the header and the footer.
        return pending.getAdapter().getCount() - 2; // the header and footer rows aside
    }

    private View row(int index) {
        // index + 1 skips the header, so row(0) is adapter position 1.
        return pending.getAdapter().getView(index + 1, null, pending);
    }

    /** Chooses a day cell and waits for its list, whose first order is at the place given. */
    private void showDay(int cell, String place) {
        tab.findViewById(cell).performClick();
        shownFirst(place);
    }

    private void shownFirst(String place) {
        // All three conditions are needed: the list may still show the previous day, so only the
        // first row's place tells that the chosen day's orders have arrived.
        idleUntil("the orders at " + place, () -> pending.getVisibility() == View.VISIBLE && rows() > 0
                && text(row(0), R.id.tvOrderPlace).equals(place));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the window's decor view reaches every view of the activity's content.
        return text(activity.getWindow().getDecorView(), id);
    }

    private Intent started(Class<?> screen) {
        // Takes the next started intent off the queue, so each call sees a different start, and
        // checks that it names the expected screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String day(int offset, String pattern) {
        // Dates follow the clock and default time zone at run time; adding to the day of month
        // rolls over, so offset 3 on the 30th of a 30-day month gives the 3rd of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(day.getTime());
    }

    @Test
    public void pendingOrdersAreCountedByDayAndListedForTheChosenDay() {
        BackendServer.order("1003").addProperty("status", 20); // a second order tomorrow
        BackendServer.order("1006").addProperty("status", 30); // none the day after
        openOrders();
        // The last cell is labelled with the date three days on plus a suffix, since it counts
        // that day and every later one.
        assertEquals(day(0, "MM-dd"), text(tab, R.id.day0_date_tv));
        assertEquals(day(3, "MM-dd") + "及以后", text(tab, R.id.day3_date_tv));
        String[] counts = {text(tab, R.id.day0_num_tv), text(tab, R.id.day1_num_tv), text(tab, R.id.day2_num_tv),
                text(tab, R.id.day3_num_tv)};
        // Today has 1; tomorrow has 2 with 1003 added; the day after has 0 now that 1006 has
        // status 30; and the third day on has 1.
        assertEquals("1 2 0 1", String.join(" ", counts));
        assertEquals(1, rows());
        assertEquals(TODAY, text(row(0), R.id.tvOrderPlace));

        showDay(R.id.day1_layout, "西城区金融街");
        assertEquals(2, rows());
        assertEquals("丰台区花乡训练场", text(row(1), R.id.tvOrderPlace));
        // The list's positions count the header, so position 2 is row(1), the second order of the
        // day.
        pending.performItemClick(row(1), 2, 2);
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, started(OrderDetailActivity.class)).setup().get();
        assertEquals("赵强", text(detail, R.id.leanerName));
        assertEquals(detail.getString(R.string.str_order_unfinish), text(detail, R.id.order_state));

        // An empty day hides the list and shows the empty helper instead.
        tab.findViewById(R.id.day2_layout).performClick();
        idleUntil("the empty day", () -> tab.findViewById(R.id.helper_is_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pending.getVisibility());
    }

    @Test
    public void fewerThanFourDaysHideTheCellsMissingAndStillListTheOrders() {
        // With three days from the server, the fourth cell turns INVISIBLE, keeping its space,
        // while today's orders are still listed.
        BackendServer.state().addProperty("days", 3);
        openOrders();
        assertEquals(day(2, "MM-dd"), text(tab, R.id.day2_date_tv));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.day3_layout).getVisibility());
        assertEquals(TODAY, text(row(0), R.id.tvOrderPlace));
    }

    @Test
    public void aPendingOrderIsWorkedFromArrivalToTheEndOfItsTrackedService() {
        openOrders();
        // each action refreshes the list, which then shows the first day with orders again
        showDay(R.id.day1_layout, "西城区金融街");
        // Arrival needs the confirmation dialog and then a toast; tomorrow's first order, 1005, is
        // then marked as arrived.
        row(0).findViewById(R.id.btn_arrive).performClick();
        confirm();
        idleUntilToast("操作成功");
        JsonObject order = BackendServer.order("1005");
        assertEquals(1, order.get("ifarrive").getAsInt());
        shownFirst(TODAY);

        // the service starts, and the trip is tracked while it runs
        showDay(R.id.day1_layout, "西城区金融街");
        row(0).findViewById(R.id.btn_start).performClick();
        confirm();
        Intent[] started = new Intent[1];
        // getNextStartedService is read inside the poll and kept in an array, since the lambda
        // cannot assign a local; the first non-null start ends the wait.
        idleUntil("the tracking", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Intent tracking = started[0];
        assertTrue(order.has("begindate"));
        assertEquals(PJLocationService.class.getName(), tracking.getComponent().getClassName());
        // The service is built from the very intent the app started, then created and given one
        // start command.
        ServiceController<PJLocationService> service = Robolectric.buildService(PJLocationService.class, tracking)
                .create().startCommand(0, 1);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Four fixes, each 0.001 degree south and 0.002 degree east of the last; each is set as
        // the last known GPS location, and the main looper is advanced five seconds before the
        // next fix replaces it.
        for (int i = 0; i < 4; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9160 - i * 0.001);
            fix.setLongitude(116.3600 + i * 0.002);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        // The count is taken after the fixes, and the wait below expects exactly four more points,
        // so the trip's points reach the server only once the trip ends.
        int before = BackendServer.points().size();
        shownFirst(TODAY);

        showDay(R.id.day1_layout, "西城区金融街");
        row(0).findViewById(R.id.btn_end).performClick();
        confirm();
        idleUntil("the end of the tracking", () -> (started[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(PJLocationService.class.getName(), started[0].getComponent().getClassName());
        // Ending the service sets status 30 and stops the tracking service.
        assertEquals(30, order.get("status").getAsInt());
        service.destroy();
        idleUntil("the trip's points", () -> BackendServer.points().size() == before + 4);
        assertEquals("the trip's distance, from its points", 0.6, order.get("drivedistance").getAsDouble(), 0.01);
        shownFirst(TODAY);

        // the map of the order, whose navigation asks to install a map app
        View today = row(0);
        today.findViewById(R.id.btn_map).performClick();
        Intent map = started(StartAndEndActivity.class);
        // The map intent carries the order type and its start latitude as strings.
        assertEquals("0", map.getStringExtra("ordertype"));
        assertEquals("39.955", map.getStringExtra("startlat"));
        Activity mapScreen = Robolectric.buildActivity(StartAndEndActivity.class, map).setup().get();
        // No map app is installed under Robolectric, so navigation shows an install dialog whose
        // positive button starts an ACTION_VIEW intent.
        mapScreen.findViewById(R.id.btn_mysalary_msg).performClick();
        AlertDialog install = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(install).getMessage().toString());
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // the course intro and the vouchers of the order
        today.findViewById(R.id.btn_course).performClick();
        Activity course = Robolectric.buildActivity(CourseNameActivity.class, started(CourseNameActivity.class)).setup().get();
        WebView page = course.findViewById(R.id.webview_mysalarydesc);
        assertEquals("http://coach-portal.example/view/courseindex1", shadowOf(page).getLastLoadedUrl());
        today.findViewById(R.id.btn_vouchers).performClick();
        Intent vouchers = started(VouchersActivity.class);
        // The voucher screen is handed the order id, the student's phone and the ID card number as
        // extras.
        assertEquals("1004", vouchers.getStringExtra("oid"));
        assertEquals("13900000001", vouchers.getStringExtra("uphone"));
        assertEquals("110101199001011234", vouchers.getStringExtra("uidcard"));

        // the student's insurance, then the order is given up
        today.findViewById(R.id.btn_insurance).performClick();
        confirm();
        // Insurance shows only as a new insurance entry on the server's order.
        idleUntil("the insurance", () -> BackendServer.order("1004").has("insurance"));
        today.findViewById(R.id.btn_cancel).performClick();
        confirm();
        // Giving the order up sets status 11 on the server.
        idleUntil("the cancelled order", () -> BackendServer.order("1004").get("status").getAsInt() == 11);
    }

    /**
     * Opens the voucher screen of the given day's first order from the intent its button starts.
     */
    private Activity vouchersOf(int cell, String place) {
        showDay(cell, place);
        row(0).findViewById(R.id.btn_vouchers).performClick();
        return Robolectric.buildActivity(VouchersActivity.class, started(VouchersActivity.class)).setup().get();
    }

    /**
     * Types a code and searches; a null toast means the answer shows in the screen's fields, and
     * the caller waits on those instead.
     */
    private static void search(Activity screen, String code, String toast) {
        ((TextView) screen.findViewById(R.id.vouchers_input_et)).setText(code);
        screen.findViewById(R.id.vouchers_seacher_btn).performClick();
        if (toast != null) {
            idleUntilToast(toast);
        }
    }

    @Test
    public void vouchersAreSearchedAndRedeemedAndGrayCardsUsedOneOrTwo() {
        openOrders();
        Activity cards = vouchersOf(R.id.day3_layout, "石景山区鲁谷训练场");
        TextView count = cards.findViewById(R.id.gray_card_count);
        // The count starts at 1; one tap makes 2, and a second tap leaves 2 and toasts that two is
        // the most.
        cards.findViewById(R.id.gray_card_add).performClick();
        assertEquals("2", count.getText().toString());
        cards.findViewById(R.id.gray_card_add).performClick();
        assertEquals("2", count.getText().toString());
        idleUntilToast("灰色卡最多能只能使用两张");
        cards.findViewById(R.id.vouchers_gray_card_use).performClick();
        idleUntilToast("对不起.您已经使用过该优惠."); // the student holds one card
        // With the count down to one card, the use succeeds, the screen finishes, and order 1007,
        // the first of the fourth cell, records one gray card.
        cards.findViewById(R.id.gray_card_minus).performClick();
        cards.findViewById(R.id.vouchers_gray_card_use).performClick();
        idleUntilToast("恭喜您优惠卡已经成功使用.");
        assertTrue(cards.isFinishing());
        assertEquals(1, BackendServer.order("1007").get("graycard").getAsInt());

        Activity screen = vouchersOf(R.id.day0_layout, TODAY);
        search(screen, "12345678", "该优惠码不存在!");
        // A used code shows its state and hides the commit button.
        search(screen, "88889999", null);
        idleUntil("the used voucher", () -> text(screen, R.id.use_state).equals("状态: 已使用"));
        assertEquals(View.GONE, screen.findViewById(R.id.use_commit_button).getVisibility());
        search(screen, "88886666", null);
        idleUntil("the voucher", () -> text(screen, R.id.use_state).equals("状态: 可用"));
        assertEquals("金额: 20元", text(screen, R.id.use_money));
        screen.findViewById(R.id.use_commit_button).performClick();
        idleUntilToast("代金券使用成功！");
        // The redeemed voucher is marked with the id of the order it went to.
        assertEquals("1004", BackendServer.state().getAsJsonArray("vouchers").get(0).getAsJsonObject().get("used").getAsString());
        // Redeeming refreshes the pending list behind the screen, whose first row now shows the 20
        // discount.
        idleUntil("the refreshed pending list", () -> text(row(0), R.id.order_finish_preferential).equals("优惠:20"));
        screen.findViewById(R.id.vouchers_gray_card_use).performClick();
        // After a voucher, gray cards on the same order are refused with the already-used toast.
        idleUntilToast("对不起.您已经使用过该优惠.");
    }

    @Test
    public void theSchedulePageOpensAnOrdersDetailThroughItsBridge() throws Exception {
        openOrders();
        // The second order tab shows a web page of the schedule for this coach.
        tab.findViewById(R.id.ordertab2).performClick();
        WebView page = tab.findViewById(R.id.webview_mysalary);
        assertEquals("http://jl.peilian.example/view/schedulelist/?cid=" + CID, shadowOf(page).getLastLoadedUrl());
        // The bridge is the object registered on the page under the name demo.
        Object bridge = shadowOf(page).getJavascriptInterface("demo");
        Method viewOrder = bridge.getClass().getMethod("viewOrder", long.class);
        // WebView exposes to page scripts only methods that carry @JavascriptInterface, and the
        // reflective call below would work without it, so the annotation is checked on its own.
        assertNotNull("the page may call only annotated methods", viewOrder.getAnnotation(JavascriptInterface.class));
        // Calling viewOrder as the page would starts the detail screen for order 1004.
        viewOrder.invoke(bridge, 1004L);
        Intent open = nextActivity();
        assertEquals(CoachOrderArrDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(CoachOrderArrDetailActivity.class, open).setup().get();
        idleUntil("the order's detail", () -> text(detail, R.id.leanerName).equals("王小明"));
        assertEquals("初出茅庐 侧方停车", text(detail, R.id.tvCourse));
        Field bean = detail.getClass().getDeclaredField("mOrderDetail");
        bean.setAccessible(true);
        // Writing the private mOrderDetail to an ObjectOutputStream throws
        // NotSerializableException if it, or anything it holds, cannot be serialized, which fails
        // the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean.get(detail)); // with its order
        GrabTabTest.callServiceAndStudent(app, detail, "1004", "tel:13900000001");
    }

    @Test
    public void aTripsRefusedUploadWaitsForTheNextFixAndItsFailedLastUploadIsLogged() {
        // A user with an id the server does not know makes the service's upload a refused one.
        UserBean stranger = new UserBean();
        stranger.setUserId("99999");
        DBDao.getInstance().insertInfo(stranger);
        ServiceController<PJLocationService> service = Robolectric.buildService(PJLocationService.class)
                .create().startCommand(0, 1);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 10; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9 + i * 0.001);
            fix.setLongitude(116.4);
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        // Ten fixes, five seconds apart, produce exactly one upload, the refused one.
        idleUntil("the refused upload", () -> BackendServer.hits("location") == 1);
        // Half a second of wall-clock time passes while the looper idles; the hit count staying at
        // 1 shows the refusal waits for a later fix instead of retrying at once.
        long later = System.currentTimeMillis() + 500;
        idleUntil("half a second", () -> System.currentTimeMillis() > later);
        assertEquals("not sent again at once", 1, BackendServer.hits("location"));

        int failed = failedUploads();
        System.setProperty("http.proxyPort", "1"); // the last upload reaches no server
        // The client is read before destroy so that its stopped state can be checked afterwards.
        LocationClient client = service.get().baiduLocationClient;
        service.destroy();
        assertFalse(client.isStarted());
        // Destroying the service sends a last upload; its failure adds one line to the log,
        // counted against the number taken before.
        idleUntil("the failed last upload in the log", () -> failedUploads() == failed + 1);
    }

    private static int failedUploads() {
        // Counts the failure lines under that tag in Robolectric's captured log.
        return (int) ShadowLog.getLogsForTag("normal-latitude").stream()
                .filter(log -> log.msg.equals("GPS======Failed")).count();
    }
}
