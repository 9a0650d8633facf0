/*
 * Robolectric tests drive MainActivity's grab tab, its two order lists, the order detail screen
 * and the notices screen against the JSON state held by BackendServer. Each test edits that state,
 * through BackendServer.state() or BackendServer.order(oid), to choose what the app gets back. The
 * helpers reach the app only through views, dialogs and toasts. openBoard must run before anything
 * that reads the main field, and confirm must follow every tap that raises a confirmation dialog.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.dortefen.peilian.helper.UiHelper;
import com.dortefen.peilian.util.MySharedPreferences;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** The grab tab of Main, its order board, its dispatched orders and the notices. */
public class GrabTabTest extends AppTestCase {

    /**
     * Set by openBoard; the label and list helpers read it, so they fail if called before
     * openBoard.
     */
    private MainActivity main;

    /** Opens Main as the logged-in coach and waits for the board's first answer. */
    private void openBoard() {
        logIn();
        main = mainWithAnnouncementsRead();
        // Stops waiting once the grab label leaves its zero count or the loading panel is gone.
        // The second branch covers failed and empty answers, where the count stays at zero.
        idleUntil("the board", () -> !label(R.id.ordertab1).equals("抢单(0)")
                || main.findViewById(R.id.helper_loading).getVisibility() != View.VISIBLE);
    }

    private String label(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return main.findViewById(id);
    }

    /** The row's view at a position, as the list shows it. */
    private static View row(ListView list, int position) {
        // Passing null as the convert view leaves the adapter nothing to reuse, so each call
        // builds the row from the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses 确定 on the CustomAlertDialog showing now. */
    static void confirm() {
        // The latest dialog is the one created last; the assertion fails at once if that dialog
        // was already dismissed, rather than clicking a hidden button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive).performClick();
    }

    static void idleUntilToast(String toast) {
        // Only the most recent toast counts, so the wait also ends if this text shows again after
        // an earlier, different toast.
        idleUntil("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boardListsGrabbableOrdersAndThoseDispatchedToTheCoach() {
        openBoard();
        // The seeded state has two grabbable orders, 1001 and 1002, and one order dispatched to
        // this coach; each tab shows its count in brackets.
        assertEquals("抢单(2)", label(R.id.ordertab1));
        assertEquals("待确认订单(1)", label(R.id.ordertab2));
        ListView grab = list(R.id.orderList);
        assertEquals(2, grab.getAdapter().getCount());
        assertEquals("朝阳区东坝驾校训练场", text(row(grab, 0), R.id.tvOrderPlace));
        assertEquals("海淀区中关村大街1号", text(row(grab, 1), R.id.tvOrderPlace));
        assertEquals("昌平区回龙观西大街", text(row(grab, 1), R.id.tvOrderEndLocation));

        // Switching to the second tab swaps which list is visible; both ListViews stay in the same
        // layout.
        main.findViewById(R.id.ordertab2).performClick();
        ListView mine = list(R.id.orderMyOrderList);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, grab.getVisibility());
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("丰台区花乡训练场", text(row(mine, 0), R.id.tvOrderPlace));
    }

    @Test
    public void aFailedBoardOffersRetryAndAnEmptyOneSaysSo() {
        JsonObject coach = BackendServer.state().getAsJsonObject("coach");
        coach.addProperty("cid", "1"); // the server no longer knows the coach: code 1
        openBoard();
        View failed = main.findViewById(R.id.helper_load_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.helper_is_empty).getVisibility());

        // Restores the coach so the retry succeeds, and sets both grabbable orders to status 20 so
        // the retry finds none to grab; the dispatched order is untouched.
        coach.addProperty("cid", CID);
        for (String oid : new String[] {"1001", "1002"}) {
            BackendServer.order(oid).addProperty("status", 20);
        }
        // The retry must show the loading panel at once, before any answer arrives.
        main.findViewById(R.id.is_faild).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.helper_loading).getVisibility());
        idleUntil("the empty board", () -> main.findViewById(R.id.helper_is_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("抢单(0)", label(R.id.ordertab1));
        assertEquals("待确认订单(1)", label(R.id.ordertab2));

        // the dispatched order stays in sight beside the empty grab list
        main.findViewById(R.id.ordertab2).performClick();
        // Runs main-looper work due within 100 ms before the on-screen rectangles are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Rect mine = new Rect(), helper = new Rect();
        assertTrue(list(R.id.orderMyOrderList).getGlobalVisibleRect(mine));
        View empty = main.findViewById(R.id.ui_helper_roborder);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty notice may be off-screen; where it is on-screen, its rectangle must not
        // overlap the dispatched list.
        assertFalse(empty.getGlobalVisibleRect(helper) && Rect.intersects(mine, helper));
    }

    @Test
    public void aDelayedLoadingViewGivesWayToAnEmptyOrFailedAnswerThatComesFirst() {
        // Inflates the helper panel with no parent or activity, so only UiHelper's own handling of
        // its child views is exercised.
        View panel = LayoutInflater.from(app).inflate(R.layout.include_ui_helper, null);
        // A delayed loading call followed at once by an empty or failed answer: after a second of
        // looper time, the delayed loading view must not cover that answer.
        UiHelper.showLoading_Delayed(panel);
        UiHelper.showIsEmpty(panel, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.findViewById(R.id.helper_loading).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.helper_is_empty).getVisibility());
        UiHelper.showLoading_Delayed(panel);
        UiHelper.showFaild(panel, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.findViewById(R.id.helper_loading).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.helper_load_failed).getVisibility());
    }

    @Test
    public void grabbingAnOrderMovesItToTheCoach() {
        openBoard();
        // Row 0 is order 1001. Its grab button raises a confirmation, and the server then moves
        // the order to status 23 under this coach.
        row(list(R.id.orderList), 0).findViewById(R.id.btn_rob).performClick();
        confirm();
        idleUntilToast("抢单成功");
        JsonObject order = BackendServer.order("1001");
        assertEquals(23, order.get("status").getAsInt());
        assertEquals(CID, order.get("coach").getAsString());
        // After the grab the board reloads: grab goes from 2 to 1 and dispatched from 1 to 2.
        idleUntil("the board again", () -> label(R.id.ordertab1).equals("抢单(1)"));
        assertEquals("待确认订单(2)", label(R.id.ordertab2));
        assertEquals(1, list(R.id.orderList).getAdapter().getCount());
    }

    @Test
    public void anOrderAnotherCoachGrabbedFirstIsRefusedAndLeavesTheList() {
        openBoard();
        // The button is taken while the list still shows 1002, and the server then gives that
        // order to another coach, so the tap races a grab that already happened.
        View rob = row(list(R.id.orderList), 1).findViewById(R.id.btn_rob);
        JsonObject order = BackendServer.order("1002");
        order.addProperty("status", 23);
        order.addProperty("coach", "20000");
        rob.performClick();
        confirm();
        idleUntilToast("操作失败:订单已被抢");
        idleUntil("the board again", () -> label(R.id.ordertab1).equals("抢单(1)"));
        assertEquals("待确认订单(1)", label(R.id.ordertab2));
        // A refused grab leaves the other coach's assignment on the server unchanged.
        assertEquals("20000", order.get("coach").getAsString());
    }

    @Test
    public void aDispatchedOrderIsConfirmedRefusedCalledAndOpened() {
        // Making 1001 dispatched to this coach before the board opens gives the second list two
        // rows: row 0 is 1001 and row 1 is 1003.
        BackendServer.order("1001").addProperty("status", 23);
        BackendServer.order("1001").addProperty("coach", CID);
        openBoard();
        main.findViewById(R.id.ordertab2).performClick();
        ListView mine = list(R.id.orderMyOrderList);
        assertEquals(2, mine.getAdapter().getCount());

        // call the student: dialled, the contact recorded
        row(mine, 0).findViewById(R.id.btn_call).performClick();
        confirm();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        // The call is also recorded on the server; the board reloads afterwards, and the wait ends
        // once it shows both rows again.
        idleUntil("the contact record", () -> BackendServer.order("1001").has("contacted"));
        idleUntil("the board again", () -> mine.getAdapter().getCount() == 2);

        // its detail: customer service and the student
        mine.performItemClick(row(mine, 1), 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The expected day is tomorrow, with an unpadded month (Calendar.MONTH is zero-based, so 0
        // becomes 1) and unpadded day. The times are written without padding too, as 15:0.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH)
                + "   15:0 - 17:0", text(screen, R.id.user_Time));
        assertEquals("赵强", text(screen, R.id.leanerName));
        callServiceAndStudent(app, screen, "1003", "tel:13900000003");

        // confirm the first, refuse the second
        row(mine, 0).findViewById(R.id.btn_confirm).performClick();
        confirm();
        idleUntilToast("订单已确认");
        assertEquals(20, BackendServer.order("1001").get("status").getAsInt());
        idleUntil("the board again", () -> label(R.id.ordertab2).equals("待确认订单(1)"));
        row(mine, 0).findViewById(R.id.btn_refuse).performClick();
        confirm();
        idleUntilToast("已拒绝订单");
        // Refusal returns 1003 to status 11 with no coach, which makes it grabbable again: the
        // grab count is back to 2 (1002 and 1003) and the dispatched count falls to 0.
        assertEquals(11, BackendServer.order("1003").get("status").getAsInt());
        assertEquals(JsonNull.INSTANCE, BackendServer.order("1003").get("coach"));
        idleUntil("the board again", () -> label(R.id.ordertab2).equals("待确认订单(0)"));
        assertEquals("抢单(2)", label(R.id.ordertab1));
    }

    /** On an order's detail: customer service is dialled, then the student once the server knows. */
    static void callServiceAndStudent(App app, Activity detail, String oid, String student) {
        // Customer service is dialled straight after confirmation. The student's number only comes
        // after the server records the call under "calls" and a new dialog shows, so the wait
        // checks both.
        detail.findViewById(R.id.rvCallCustomer).performClick();
        confirm();
        assertEquals("tel:400-000-0000", shadowOf(app).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.detailCall).performClick();
        idleUntil("the call through the server", () -> BackendServer.order(oid).has("calls")
                && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertEquals(student, shadowOf(app).getNextStartedActivity().getDataString());
    }

    private static String text(Activity activity, int id) {
        // Looks the view up through the window's decor view, so the same row helper serves
        // activities.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void noticesShowBothKindsOfMessageAndTheNewMessageDotClears() {
        openBoard();
        View dot = main.findViewById(R.id.icon_new_msg);
        assertEquals(View.GONE, dot.getVisibility());
        // A push broadcast with a type 80 payload, addressed to the app's own package, must light
        // the new-message dot.
        Intent push = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        push.putExtra("mipush_payload", "{\"type\":80,\"content\":\"58陪练：您有新的消息\"}".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(push);
        idleUntil("the new-message dot", () -> dot.getVisibility() == View.VISIBLE);

        // Tapping the notify button clears both the dot and the stored new-message flag before
        // opening the notices screen.
        main.findViewById(R.id.btn_notify).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(MySharedPreferences.hasNewMessage(app));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CoachNotifyActivity.class.getName(), open.getComponent().getClassName());
        Activity notices = Robolectric.buildActivity(CoachNotifyActivity.class, open).setup().get();
        ListView messages = notices.findViewById(R.id.coachnotify_details_list);
        idleUntil("the messages", () -> messages.getAdapter() != null);
        assertEquals(3, messages.getAdapter().getCount() - 2); // the header and footer rows aside
        // Position 0 is the header row, so positions 1 and 2 are the first two messages: a plain
        // notice, then an address change with its old and new route.
        View plain = messages.getAdapter().getView(1, null, messages);
        assertEquals("您有一个新的派单，请及时确认。", text(plain, R.id.tv_coach_notify));
        View change = messages.getAdapter().getView(2, null, messages);
        assertEquals(View.VISIBLE, change.findViewById(R.id.new_notify).getVisibility());
        assertEquals("陪驾", text(change, R.id.tv_coach_notify_ordertype));
        assertEquals("地址:从西城区西单北大街 到 大兴区旧宫", text(change, R.id.tv_coach_notify_line3));
        assertEquals("地址改为:从西城区金融街 到 大兴区亦庄经济开发区", text(change, R.id.tv_coach_notify_line5));
    }

    @Test
    public void noticesThatFailToLoadSaySo() {
        logIn();
        BackendServer.state().getAsJsonArray("messages").add(0); // the server answers 500
        Activity notices = Robolectric.buildActivity(CoachNotifyActivity.class).setup().get();
        idleUntilToast("网络连接失败，请检查网络后重试");
        // After the failed load the progress view is hidden, so the screen does not keep spinning.
        assertEquals(View.GONE, notices.findViewById(R.id.progress_notify).getVisibility());
    }
}
