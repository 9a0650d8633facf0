/*
 * Walks the information pages reached from the main screen's fourth tab and from settings. It
 * checks the rules list, each rule page's title and loaded URL, and the coupon guide. It also
 * checks the usage agreement, whose load failure shows an error panel and whose retry loads the
 * same URL again.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import org.junit.Test;

public class RulesAndAgreementTest extends MeTabCase {

    @Test
    public void theRulePagesTheCouponGuideAndTheAgreementWithItsRetry() {
        mainOnTab(3);
        CoachRuleListActivity list = tap(main, R.id.coach_rules_item);
        assertEquals("教练须知", text(list, com.talmera.common.R.id.title));
        // The three arrays are read by the same index: row i opens a page titled titles[i] whose
        // URL ends in pages[i].
        int[] rows = {R.id.tv_rules, R.id.tv_handbook, R.id.tv_xuzhi};
        String[] titles = {"教练协议", "教练手册", "教练须知"};
        String[] pages = {"plaggrement", "plmanual", "plnotice"};
        for (int i = 0; i < rows.length; i++) {
            CoachRulesActivity page = tap(list, rows[i]);
            assertEquals(titles[i], text(page, R.id.tv_titlebar_desc));
            assertEquals("http://coach-portal.example/view/" + pages[i], loaded(page, R.id.web_page));
        }

        CouponActivity coupon = tap(main, R.id.coupon_desc);
        assertEquals("获取优惠券介绍", text(coupon, R.id.tv_titlebar_desc));
        assertEquals("http://coach-portal.example/view/vouchersguide", loaded(coupon, R.id.web_page));

        SettingAcitivty settings = tap(main, R.id.setting_desc);
        MoreDetailActivity agreement = tap(settings, R.id.use_message);
        assertEquals("使用协议", text(agreement, R.id.setting_title));
        String url = "http://coach-portal.example/html/userprotocol.html";
        WebView web = agreement.findViewById(R.id.settingwebView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Calling the WebViewClient's error callback directly, with code -2, triggers the failure
        // panel without any real network fault.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals("很抱歉网络加载失败，请检查网络后，", text(agreement, R.id.txt_orderstate));
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.helper_load_failed).getVisibility());
        // Loads a different page first, so the final check proves that the retry reloaded the
        // agreement and isn't reading the earlier load.
        web.loadUrl("about:blank");
        agreement.findViewById(R.id.is_faild).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Reads the last URL the shadow recorded for the WebView with that id.
     */
    private static String loaded(android.app.Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }
}
