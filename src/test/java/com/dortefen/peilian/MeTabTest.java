/*
 * Drives the me tab, index 3 of Main's tab host, against the in-process BackendServer. It covers
 * the profile figures and cached share info the tab fetches, the screen each row opens, a refusal
 * that arrives after Main is destroyed, and the QR card's share chooser. Fetched values come back
 * off the main thread, so each test polls with idleUntil before reading them. tap takes the
 * started intent off the queue to build the next screen.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.dortefen.peilian.model.ShareModel;
import com.dortefen.peilian.util.MySharedPreferences;
import com.dortefen.peilian.views.RoundImageView;
import com.lidroid.xutils.http.HttpHandler;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import server.BackendServer;

public class MeTabTest extends MeTabCase {

    @Test
    public void profileShowsTheCoachCachesTheShareInfoAndEachRowOpensItsScreen() {
        mainOnTab(3);
        // The coach's figures arrive asynchronously; the checks below assume the rest of the
        // profile has landed by the time this label shows the fetched count.
        idleUntil("the coach's info", () -> text(main, R.id.tv_orderdone).equals("已完成订单(3)"));
        assertEquals("张伟", text(main, R.id.tvName));
        assertEquals("好评1", text(main, R.id.rateFive));
        assertEquals("中评1", text(main, R.id.rateThree));
        assertEquals("差评0", text(main, R.id.rateOne));
        assertEquals("4", text(main, R.id.tvHaveOrder));
        assertEquals("3", text(main, R.id.tvPraise));
        assertEquals("13911112222", text(main, R.id.city_tel));
        assertEquals("http://coach.example/img/coach.png",
                ((RoundImageView) main.findViewById(R.id.roundImageView)).getImageURL());
        // A fresh ShareModel is read on each poll, so the check sees what has been stored rather
        // than state held by one instance.
        idleUntil("the share info", () -> new ShareModel(app).getShareInfo() != null);
        assertEquals("张伟教练的名片", new ShareModel(app).getShareInfo().getTitle());

        // rows and screens are parallel: tapping rows[i] must open screens[i], so both arrays
        // change together; the two order rows open the same screen.
        int[] rows = {R.id.use_orderdone, R.id.layout_order_right, R.id.use_announcement,
                R.id.use_myincomesalary, R.id.feedback_msg, R.id.coupon_desc, R.id.coach_rules_item,
                R.id.base_info_item, R.id.setting_desc};
        Class<?>[] screens = {CoachOrderArrActivity.class, CoachOrderArrActivity.class,
                AnnouncementActivity.class, MyInComeSalary.class, FeedBackActivity.class,
                CouponActivity.class, CoachRuleListActivity.class, ShareActivity.class,
                SettingAcitivty.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], tap(main, rows[i]).getClass());
        }
        // The left order box starts no screen; it switches Main to the orders tab, index 1.
        main.findViewById(R.id.layout_order_left).performClick();
        assertEquals(1, main.getTabHost().getCurrentTab());

        main.findViewById(R.id.tellPhone).performClick();
        // The phone row asks first; only the dialog's positive button dials the number shown in
        // city_tel.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("tel:13911112222", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRefusalThatComesAfterMainIsGoneIsDropped() throws Exception {
        BackendServer.state().getAsJsonObject("coach").addProperty("cid", "1"); // the coach is unknown
        logIn();
        MySharedPreferences.setVersion(app, 2);
        // Holding the monitor of the server's private LOCK keeps its answer back, so Main is
        // built, sends its request from tab 3 and is destroyed, all inside the block.
        Field lock = BackendServer.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        synchronized (lock.get(null)) { // the server answers once Main is gone
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().getTabHost().setCurrentTab(3);
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        // Once no HttpHandler thread is left, every request has had its reply; idling the main
        // looper then runs the callbacks posted to the destroyed Main, and the test passes as long
        // as none of them throws.
        idleUntil("the replies", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof HttpHandler));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theQrCardSharesTheCachedShareInfoThroughTheChooser() {
        mainOnTab(3);
        // The card and its share text read the cached share info, so it must be stored before the
        // card opens.
        idleUntil("the share info", () -> new ShareModel(app).getShareInfo() != null);
        ShareActivity card = tap(main, R.id.base_info_item);
        assertEquals("我的二维码", text(card, com.talmera.common.R.id.title));
        assertEquals("http://coach.example/coach/businesscard/qrcode?cid=10086",
                shadowOf((WebView) card.findViewById(com.talmera.common.R.id.web_view)).getLastLoadedUrl());

        ((ViewGroup) card.findViewById(com.talmera.common.R.id.right_view)).getChildAt(0).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("张伟教练的名片", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The phone in this text is not the profile's city_tel, so the text is built from the
        // cached share info rather than from the profile figures.
        assertEquals("找张伟教练练车，已完成3单，电话13800138000 "
                + "http://coach.example/coach/businesscard/qrcode?cid=10086", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
