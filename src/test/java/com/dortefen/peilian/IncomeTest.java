/*
 * Opens the income screen from the fourth tab of Main. The test checks the wage page URL built
 * from the coach id, and that a JavaScript alert shows up as a toast. It then starts the rules
 * screen on its own and checks its URL and hidden title text.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IncomeTest extends MeTabCase {

    @Test
    public void theWagePageOfTheCoachWithItsAlertsAsToastsAndTheRulePageWhenStarted() {
        mainOnTab(3);
        MyInComeSalary income = tap(main, R.id.use_myincomesalary);
        assertEquals("我的收益", text(income, R.id.tv_titlebar_desc));
        WebView page = income.findViewById(R.id.webview_mysalary);
        assertEquals("http://jl.peilian.example/cost/wage?cid=10086", shadowOf(page).getLastLoadedUrl());
        // A JsResult with an empty callback is enough here: the test checks only the toast, not
        // how the alert is answered.
        shadowOf(page).getWebChromeClient().onJsAlert(page, "", "本月已结算", new JsResult(result -> { }));
        assertEquals("本月已结算", ShadowToast.getTextOfLatestToast());

        // Built with no intent, so the rules screen takes the coach id from stored state rather
        // than from extras.
        MyInComeDesc rules = Robolectric.buildActivity(MyInComeDesc.class).setup().get();
        assertEquals(View.GONE, rules.findViewById(R.id.tv_titlebar_desc).getVisibility());
        assertEquals("http://jl.peilian.example/cost/rule?cid=10086",
                shadowOf((WebView) rules.findViewById(R.id.webview_mysalarydesc)).getLastLoadedUrl());
    }
}
