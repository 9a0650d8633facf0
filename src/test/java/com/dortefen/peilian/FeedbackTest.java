/*
 * Checks the feedback form. A sent message reaches the backend trimmed and closes the form with a
 * toast. A network failure re-enables the box and the button with its first label. Blank text and
 * back presses are handled without sending. BackendServer.state is read to confirm what was stored
 * or not stored.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

public class FeedbackTest extends MeTabCase {

    @Test
    public void submittedFeedbackReachesTheServerAndClosesTheForm() {
        mainOnTab(3);
        FeedBackActivity form = tap(main, R.id.feedback_msg);
        ((EditText) form.findViewById(R.id.content_edit)).setText("  派单提醒能否提前一些  ");
        form.findViewById(R.id.feedback_msg_ok).performClick();
        idleUntil("the form to close", form::isFinishing);
        assertEquals("反馈信息已经成功提交.感谢您宝贵的意见!", ShadowToast.getTextOfLatestToast());
        // The stored msg has lost its surrounding spaces, so the form sends the trimmed text.
        assertEquals("派单提醒能否提前一些", BackendServer.state().getAsJsonArray("feedback")
                .get(0).getAsJsonObject().get("msg").getAsString());
    }

    @Test
    public void aFailedSubmitUnlocksTheFormForARetry() {
        logIn();
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText box = form.findViewById(R.id.content_edit);
        TextView button = form.findViewById(R.id.feedback_msg_ok);
        box.setText("教练端很好用");
        System.setProperty("http.proxyPort", "1"); // the network fails
        button.performClick();
        idleUntil("the failure", () -> "哎呀，网络异常了".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure both controls are usable again, and the button shows its idle label.
        assertTrue(box.isEnabled() && button.isEnabled());
        assertEquals("提交反馈", button.getText().toString());
    }

    @Test
    public void blankTextIsRefusedAndTypedTextIsOnlyDiscardedOnRequest() {
        logIn();
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText box = form.findViewById(R.id.content_edit);
        // Whitespace alone counts as blank: the toast appears and the box stays enabled, so
        // nothing is sent.
        box.setText("   ");
        form.findViewById(R.id.feedback_msg_ok).performClick();
        assertEquals("反馈信息不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isEnabled());

        box.setText("教练端很好用");
        // With text typed, back asks first instead of finishing.
        form.onBackPressed();
        assertEquals("注意", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_title)).getText().toString());
        // The positive button keeps the form open with the text intact; the negative button in the
        // next step discards the text and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertFalse(form.isFinishing());
        assertEquals("教练端很好用", box.getText().toString());
        // The title bar's back button leads to the same dialog.
        form.findViewById(R.id.btn_titlebar_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertTrue(form.isFinishing());
        // The discarded text never reached the server.
        assertEquals(0, BackendServer.state().getAsJsonArray("feedback").size());

        // With an empty box, back finishes at once with no dialog.
        FeedBackActivity empty = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }
}
