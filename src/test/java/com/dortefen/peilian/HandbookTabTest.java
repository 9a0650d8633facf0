/*
 * Checks the handbook tab, the third tab, of Main. Each of its four buttons loads its own page
 * into one WebView. A tel: link is routed through the WebViewClient, which asks in a
 * CustomAlertDialog before starting ACTION_CALL.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.dortefen.peilian.views.CustomAlertDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HandbookTabTest extends MeTabCase {

    @Test
    public void theFourPagesLoadAndATelLinkAsksThenDials() {
        mainOnTab(2);
        WebView web = main.findViewById(R.id.webView);
        // The first page loads as the tab opens, without any tap.
        assertEquals("http://coach.example//view/ritualprocess", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.servicetab2).performClick();
        assertEquals("http://coach.example//view/courseteaching", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.servicetab3).performClick();
        assertEquals("http://coach.example//view/troubleshooting", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.video_btn).performClick();
        assertEquals("http://coach.example//view/video", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calls the client directly, as the WebView would for a tapped link; the number after tel:
        // becomes part of the question in the dialog.
        client.shouldOverrideUrlLoading(web, "tel:400-000-0000");
        CustomAlertDialog ask = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否呼叫400-000-0000？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        // Only the positive button dials, and the call carries the URL unchanged as its data.
        ask.findViewById(R.id.dialog_positive).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
