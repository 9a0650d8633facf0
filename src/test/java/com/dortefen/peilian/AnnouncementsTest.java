/*
 * Checks the announcement screens. From the me tab it opens the newest announcement, then the
 * history list, then one picked from it. A pushed announcement's screen must still close when
 * nothing is loaded. Each step waits for text or an adapter filled from the backend reply before
 * asserting.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AnnouncementsTest extends MeTabCase {

    @Test
    public void theLatestThenTheListThenOneOfThem() {
        mainOnTab(3);
        AnnouncementActivity latest = tap(main, R.id.use_announcement);
        idleUntil("the latest", () -> !text(latest, R.id.announcement_details).isEmpty());
        assertEquals("近期雨天较多，58陪练提醒各位教练注意行车安全，出车前检查车辆。",
                text(latest, R.id.announcement_details));
        // announcement_konw_layout stays hidden when the newest is opened from the me tab.
        assertEquals(View.GONE, latest.findViewById(R.id.announcement_konw_layout).getVisibility());

        AnnouncementDetaisActivity list = tap(latest, R.id.announcement_history);
        ListView titles = list.findViewById(R.id.details_list);
        idleUntil("the list", () -> titles.getAdapter() != null);
        assertEquals(2, titles.getAdapter().getCount());
        View second = titles.getAdapter().getView(1, null, titles);
        assertEquals("春季服务规范", ((TextView) second.findViewById(R.id.detail_title)).getText().toString());

        // The click starts a new AnnouncementActivity; nextActivity gives its intent.
        shadowOf(titles).performItemClick(1);
        AnnouncementActivity one = open(nextActivity());
        idleUntil("the chosen one", () -> !text(one, R.id.announcement_details).isEmpty());
        assertEquals("各位教练：请按时到达约定地点，保持车辆整洁，文明施教。", text(one, R.id.announcement_details));
        // Opened from the list, the screen hides its history link.
        assertEquals(View.GONE, one.findViewById(R.id.announcement_history).getVisibility());
    }

    @Test
    public void aPushedOneThatCannotLoadCanStillBeLeft() {
        // A pushed announcement is shown from the mode and version extras; no user is logged in
        // during this test.
        Intent pushed = new Intent(app, AnnouncementActivity.class).putExtra("mode", 1).putExtra("version", 3);
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class, pushed).setup().get();
        View back = screen.findViewById(R.id.header_back_layout);
        assertEquals(View.VISIBLE, back.getVisibility()); // no stored user: no request, no countdown
        back.performClick();
        // The back tap finishes the screen even though nothing was loaded.
        assertTrue(screen.isFinishing());
    }
}
