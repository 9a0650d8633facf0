/*
 * Drives the app's push receiver from end to end. Each test broadcasts a JSON payload, runs the
 * main looper, and checks what followed: OrderService started, MainActivity opened or refreshed,
 * text spoken through TextToSpeech, the new-message flag set, an announcement opened or an alarm
 * played. Pushes count only when their description holds KEYWORD and a user is logged in. The
 * receive-switch preference decides whether screens open. Between pushes the tests edit
 * BackendServer's state, so the fetches a push triggers see the changed orders. Command-result
 * broadcasts cover the registration flag on App.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import com.dortefen.peilian.entities.OrderBean;
import com.dortefen.peilian.service.OrderService;
import com.dortefen.peilian.sqlite.DBDao;
import com.dortefen.peilian.util.MySharedPreferences;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import server.BackendServer;

/** Pushes broadcast as the push stand-in documents it (top of MiPushClient.java). */
public class PushTest extends AppTestCase {

    /** The keyword that MiNotifyReceiver looks for in every content it handles. */
    private static final String KEYWORD = "58陪练";

    /**
     * The payload travels as UTF-8 bytes and goes only to the app's own package. Idling the main
     * looper afterwards runs the receiver and anything it posted, so assertions made right after a
     * push already see its direct effects.
     */
    private void push(String json) {
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        intent.putExtra("mipush_payload", json.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the smallest payload the receiver acts on: a type plus a description containing
     * KEYWORD. For example, push(80) sends {"type":80,"description":KEYWORD}.
     */
    private void push(int type) {
        push("{\"type\":" + type + ",\"description\":\"" + KEYWORD + "\"}");
    }

    /**
     * Gives null until some TextToSpeech exists; after that, the last text of the latest instance
     * only. Text spoken through an earlier instance is not seen here.
     */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /**
     * Polls rather than checking once, because speech can follow fetches that finish after the
     * broadcast has been handled.
     */
    private static void waitToSpeak(String text) {
        idleUntil("\"" + text + "\" to be spoken", () -> text.equals(spoken()));
    }

    /** Runs the OrderService that the receiver started, as the system would. */
    private void runOrderService(boolean showActivity) {
        // Robolectric records started services instead of running them. Taking the next one checks
        // that the receiver asked for OrderService and also removes that entry from the queue.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(OrderService.class.getName(), start.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by chance.
        assertEquals(showActivity, start.getBooleanExtra("show_activity", !showActivity));
        // Flags 0 and start id 1, as for the first start of a fresh service.
        Robolectric.buildService(OrderService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void aNewOrderPushFetchesTheBoardOpensMainWithItAndSpeaksTheOrder() {
        logIn();
        push(11);
        runOrderService(true);

        // The expected counts 2 and 1 and the first order 1001 come from the backend's seeded
        // state, which OrderService fetched before opening MainActivity.
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra(OrderService.FOR_ROT_COUNT, 0));
        assertEquals(1, main.getIntExtra(OrderService.FOR_VERTIFY_COUNT, 0));
        List<?> board = (List<?>) main.getSerializableExtra(OrderService.ORDER_BEAN);
        assertEquals("1001", ((OrderBean) board.get(0)).getOrderid());
        // Speech arrives after the activity start. Only the prefix and suffix are checked because
        // the appointment time sits in between.
        idleUntil("the new order to be spoken", () -> spoken() != null);
        assertTrue(spoken(), spoken().startsWith("有新陪练预约,预约时间"));
        assertTrue(spoken(), spoken().endsWith(";预约地点朝阳区东坝驾校训练场"));
    }

    @Test
    public void whileMainIsShownPushesRefreshTheBoardOpenTheAnnouncementAndMarkANewMessage() {
        logIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView waiting = main.get().findViewById(R.id.ordertab2);
        idleUntil("the board", () -> waiting.getText().toString().equals("待确认订单(1)"));
        // Each pass consumes one activity MainActivity started during setup, so later
        // nextActivity() calls see only what the pushes open.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what Main opened on its own
        }
        // Leaves tab 0 so the later check of tab 0 proves that the dispatch push moved the screen
        // back.
        main.get().getTabHost().setCurrentTab(3);

        // Customer service hands order 1002 to the coach.
        BackendServer.order("1002").addProperty("status", 23);
        BackendServer.order("1002").addProperty("coach", CID);
        // The push carries only its type. The order changes must already be on the server, because
        // the refreshed board is fetched from there.
        push(23);
        waitToSpeak("客服妹妹给您派单了,请您注意查看,以免遗漏,谢谢.");
        // Delivering the pushed intent through newIntent mimics the shown screen receiving it: it
        // selects tab 0, and the waiting count goes from 1 to 2.
        main.newIntent(nextActivity());
        assertEquals(0, main.get().getTabHost().getCurrentTab());
        idleUntil("the refreshed board", () -> waiting.getText().toString().equals("待确认订单(2)"));

        // The student's order 1002 goes back to the board, and a new-order push brings the board.
        BackendServer.order("1002").addProperty("status", 11);
        // Order 1002 back in status 11 moves from the waiting list to the grab list, so grab reads
        // 2 and waiting returns to 1.
        push(11);
        runOrderService(true);
        main.newIntent(nextActivity());
        TextView grab = main.get().findViewById(R.id.ordertab1);
        idleUntil("the pushed board", () -> grab.getText().toString().equals("抢单(2)"));
        assertEquals("待确认订单(1)", waiting.getText().toString());

        View dot = main.get().findViewById(R.id.icon_new_msg);
        assertEquals(View.GONE, dot.getVisibility());
        push(80);
        // The dot is checked without waiting because it is set while the broadcast is handled,
        // unlike the speech after it.
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(MySharedPreferences.hasNewMessage(app));
        waitToSpeak("您有新消息啦.");
        // Consumes the start that the message push made, so the announcement push's starts come
        // next.
        main.newIntent(nextActivity());

        // An announcement push starts two activities in order: MainActivity first, then
        // AnnouncementActivity.
        push(51);
        main.newIntent(nextActivity());
        Intent opened = nextActivity();
        assertEquals(AnnouncementActivity.class.getName(), opened.getComponent().getClassName());
        TextView content = Robolectric.buildActivity(AnnouncementActivity.class, opened).setup().get()
                .findViewById(R.id.announcement_details);
        // The expected text is the second entry (index 1) of the backend's announcements.
        idleUntil("the announcement", () -> content.getText().toString().equals(
                BackendServer.state().getAsJsonArray("announcements").get(1).getAsJsonObject().get("content").getAsString()));
    }

    @Test
    public void remindersSpeakTheUnconfirmedOrdersDateAndPlace() {
        logIn();
        // Types 100 and 101 put driveDate and drivelocation into the spoken sentence, and each
        // type uses its own wording.
        push("{\"type\":100,\"driveDate\":\"12月18日09:00\",\"drivelocation\":\"朝阳区东坝驾校训练场\",\"description\":\"" + KEYWORD + "\"}");
        waitToSpeak("您有一单时间为12月18日09:00,地点为朝阳区东坝驾校训练场的陪练订单还未确认.请您尽快确认!");
        push("{\"type\":101,\"driveDate\":\"12月19日14:00\",\"drivelocation\":\"海淀区中关村大街1号\",\"description\":\"" + KEYWORD + "\"}");
        waitToSpeak("您有一单时间为12月19日14:00,地点为海淀区中关村大街1号的陪驾订单还未确认.请您尽快确认!");
    }

    @Test
    public void withTheReceiveSwitchOffANewOrderIsOnlySpokenAndNothingOpens() {
        logIn();
        // With receiving off, OrderService still starts, but with show_activity false. The order
        // is still spoken, and even an announcement push opens nothing.
        MySharedPreferences.setReceiveMessage(app, false);
        push(11);
        runOrderService(false);
        idleUntil("the new order to be spoken", () -> spoken() != null);
        push(51);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushesWithoutTheKeywordOrWithoutAUserAreDroppedAndTheLatterLeavesThePushService() {
        logIn();
        // Has no description and so no keyword, which leaves the flag unset.
        push("{\"type\":80}");
        assertFalse(MySharedPreferences.hasNewMessage(app));

        // With the user table empty the push is dropped. Pushes stay dropped after logging in
        // again within the same test.
        DBDao.getInstance().clearUserTable();
        push(80);
        assertFalse(MySharedPreferences.hasNewMessage(app));
        logIn();
        push(80);
        assertFalse(MySharedPreferences.hasNewMessage(app));
    }

    /**
     * Sends a command result the same way push sends a message: a command name plus a one-element
     * argument list.
     */
    private void commandResult(String command, String argument) {
        Intent intent = new Intent("com.xiaomi.mipush.COMMAND_RESULT").setPackage(app.getPackageName());
        intent.putExtra("command", command);
        intent.putStringArrayListExtra("command_arguments", new ArrayList<String>(List.of(argument)));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRegistrationResultSetsTheAliasAndTheAliasResultsSetTheRegisteredFlag() {
        // Idles first so work queued while the app started has run before the flag is reset by
        // hand.
        shadowOf(Looper.getMainLooper()).idle();
        App.bMIpushRegister = false;
        // A register result sets the flag, and an unset-alias result for APP_IMEI clears it again.
        commandResult("register", "reg-1");
        assertTrue(App.bMIpushRegister);
        commandResult("unset-alias", App.APP_IMEI);
        assertFalse(App.bMIpushRegister);
    }

    @Test
    public void theAlarmSoundsOnlyForAPayloadNamingABaddress() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records every MediaPlayer created. The raw shaking resource is registered with a 1000 ms
        // duration and no preparation delay, so the shadow can prepare and start it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://com.dortefen.peilian/raw/shaking")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Type 22 without baddress creates no player. With baddress it creates exactly one, and
        // that player is already started.
        push(22);
        assertTrue(players.isEmpty());
        push("{\"type\":22,\"baddress\":\"朝阳区东坝驾校训练场\",\"description\":\"" + KEYWORD + "\"}");
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }
}
