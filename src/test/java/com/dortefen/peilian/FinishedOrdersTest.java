/*
 * Checks the finished orders screen: its practice and escort tabs, a ride's detail and route map,
 * rows with an odd distance or no start, paging by the footer, and the retry after a failed load.
 * Orders are seeded by copying an existing backend order, changing its id and drivedate, and
 * appending the copy, so each copy keeps all other fields. finishedOrders opens the screen from
 * the me tab and stores both lists for the helpers. The other tests build the screen themselves or
 * open it from another entry.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.mycontrol.XListView;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

public class FinishedOrdersTest extends MeTabCase {

    /**
     * Set by finishedOrders; both lists sit on the same screen, and switching tabs shows one and
     * hides the other.
     */
    private XListView practice;
    private XListView escort;

    /** The finished orders from the me tab, once the practice list holds the rows given. */
    private CoachOrderArrActivity finishedOrders(int rows) {
        mainOnTab(3);
        CoachOrderArrActivity done = tap(main, R.id.layout_order_right);
        practice = done.findViewById(R.id.doneorder_list);
        escort = done.findViewById(R.id.doneorderpj_list);
        // Returns once the practice adapter's count equals rows; any other final count times out
        // after 15 seconds.
        idleUntil("the finished orders", () -> practice.getAdapter().getCount() == rows);
        return done;
    }

    @Test
    public void practiceAndEscortTabsDetailAndTheRouteMap() throws Exception {
        CoachOrderArrActivity done = finishedOrders(5);
        assertEquals("初出茅庐 倒车入库", rowText(practice, 1, R.id.orderCouse));
        // Row 2 has a hidden order_item, so not every adapter position shows an order.
        assertEquals(View.GONE, row(practice, 2).findViewById(R.id.order_item).getVisibility());
        assertEquals("初出茅庐 直角转弯", rowText(practice, 3, R.id.orderCouse));

        // ordertab2 shows the escort rides and hides the practice list.
        done.findViewById(R.id.ordertab2).performClick();
        assertEquals(View.VISIBLE, escort.getVisibility());
        assertEquals(View.GONE, practice.getVisibility());
        View ride = row(escort, 2);
        assertEquals("朝阳区国贸", ((TextView) ride.findViewById(R.id.tvOrderEndLocation)).getText().toString());
        assertEquals("8.6公里", ((TextView) ride.findViewById(R.id.driver_distance)).getText().toString());

        // The click at position 2 opens order 1009, which the detail screen receives as the
        // serializable "order" extra.
        escort.performItemClick(ride, 2, 2);
        OrderDetailActivity detail = open(nextActivity());
        OrderBean order = (OrderBean) detail.getIntent().getSerializableExtra("order");
        assertEquals("1009", order.getOrderid());
        assertEquals("朝阳区国贸", text(detail, R.id.tvEndLocation));
        assertEquals("路线熟悉，还行", text(detail, R.id.detail_rate_comment));

        // The route button inside the row starts the map screen for that ride.
        ride.findViewById(R.id.btn_line_desc).performClick();
        LineMapOfDriverActivity map = open(nextActivity());
        // The loading dialog closing marks the end of the route request.
        idleUntil("the route", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Reflection reads private fields of the map classes: 5 overlays, the last a polyline of 5
        // points.
        List<?> overlays = (List<?>) field(BaiduMap.class, "mOverlays")
                .get(((MapView) map.findViewById(R.id.bmap_view)).getMap());
        assertEquals(5, overlays.size());
        Object line = field(overlays.get(4).getClass(), "mOptions").get(overlays.get(4));
        assertTrue(line instanceof PolylineOptions);
        assertEquals(5, ((List<?>) field(PolylineOptions.class, "mPoints").get(line)).size());
    }

    @Test
    public void aDistanceThatIsNoNumberAndAnUnstartedRideInARecycledRow() {
        // The unstarted copy is order 1009 one day earlier, with no begindate and a null distance,
        // so it lands at position 3, just after 1009.
        JsonObject ride = BackendServer.order("1009"), unstarted = ride.deepCopy();
        long date = ride.get("drivedate").getAsLong() - 86400000L;
        unstarted.addProperty("orderid", 2001);
        unstarted.addProperty("drivedate", date);
        unstarted.remove("begindate");
        unstarted.add("distance", JsonNull.INSTANCE);
        BackendServer.orders().add(unstarted);
        // A distance that is not a number is shown as it stands, with a fuel allowance of 0.
        BackendServer.order("1008").addProperty("distance", "未知");
        finishedOrders(6);
        assertEquals("距您未知(油补:0元)", rowText(practice, 1, R.id.tvOrderDistance));
        // Binding position 3 into the view made for position 2 shows that none of the started
        // ride's text stays in the reused row.
        View row = escort.getAdapter().getView(3, row(escort, 2), escort);
        // A null distance is printed as the text null.
        assertEquals("距您null(油补:0元)", text(row, R.id.tvOrderDistance));
        // The pattern gives month and day without zero padding, followed by three spaces.
        assertTrue(text(row, R.id.tvOrderTime).startsWith(new SimpleDateFormat("yyyy-M-d   ").format(date)));
        assertEquals("", text(row, R.id.real_start_time) + text(row, R.id.driver_distance) + text(row, R.id.server_pay_real));
    }

    @Test
    public void aFailedRouteRequestClosesTheLoadingDialog() {
        logIn();
        // The route request fails, and the loading dialog must still close.
        System.setProperty("http.proxyPort", "1"); // the network fails
        Robolectric.buildActivity(LineMapOfDriverActivity.class,
                new Intent(app, LineMapOfDriverActivity.class).putExtra("oid", "1009")).setup();
        idleUntil("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFooterLoadsTheNextPageBelowTheFirst() {
        JsonObject last = BackendServer.order("1010");
        // 15 copies, each k days older than 1010, fill more than one page, so the footer raises
        // the count from 17 to 20.
        for (int k = 1; k <= 15; k++) {
            JsonObject older = last.deepCopy();
            older.addProperty("orderid", 2000 + k);
            older.addProperty("drivedate", last.get("drivedate").getAsLong() - k * 86400000L);
            BackendServer.orders().add(older);
        }
        mainOnTab(3);
        CoachOrderArrActivity done = tap(main, R.id.use_orderdone);
        XListView practice = done.findViewById(R.id.doneorder_list);
        idleUntil("the first page", () -> practice.getAdapter().getCount() == 17);
        ListAdapter rows = practice.getAdapter();
        rows.getView(rows.getCount() - 1, null, practice).performClick();
        idleUntil("the second page", () -> practice.getAdapter().getCount() == 20);
    }

    @Test
    public void aRetryAfterAFailedLoadShowsTheOrdersOnce() {
        JsonObject first = BackendServer.order("1008");
        for (int k = 1; k <= 15; k++) { // a first page of practice orders only: page 2 follows at once
            JsonObject newer = first.deepCopy();
            newer.addProperty("orderid", 2000 + k);
            newer.addProperty("drivedate", first.get("drivedate").getAsLong() + k * 60000L);
            BackendServer.orders().add(newer);
        }
        BackendServer.orders().add(0); // the server answers 500
        logIn();
        CoachOrderArrActivity done = Robolectric.buildActivity(CoachOrderArrActivity.class,
                new Intent().putExtra("ordertype", "0")).setup().get();
        View failed = done.findViewById(R.id.helper_load_failed);
        idleUntil("the failed view", () -> failed.getVisibility() == View.VISIBLE);
        // Removing the failing entry lets the retry succeed.
        BackendServer.orders().remove(BackendServer.orders().size() - 1);
        done.findViewById(R.id.is_faild).performClick();
        XListView practice = done.findViewById(R.id.doneorder_list);
        // Waiting for at least 20 lets a duplicate load show up as a higher count, which the check
        // after the pause catches.
        idleUntil("both pages", () -> practice.getAdapter().getCount() >= 20);
        // Runs 1.5 more seconds so any late second reply arrives before the count is checked.
        long end = System.currentTimeMillis() + 1500;
        idleUntil("any later reply", () -> System.currentTimeMillis() > end);
        assertEquals(20, practice.getAdapter().getCount());
        // The helper view of the failed load is hidden once the orders show.
        assertEquals(View.GONE, done.findViewById(R.id.ui_helper_doneorder).getVisibility());
    }

    private static View row(XListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(XListView list, int position, int id) {
        return text(row(list, position), id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Makes a private field readable; used on the map classes' fields.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
