package com.dortefen.peilian;

import static org.junit.Assert.assertTrue;

import android.view.View;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** J27: the week schedule, started by its class. */
public class WeekScheduleTest extends AppTestCase {

    @Test
    public void theWeekViewShowsAndAsksForTheMonthsOrders() {
        logIn();
        MyCoachOrderNativeAcitvity week = Robolectric.buildActivity(MyCoachOrderNativeAcitvity.class).setup().get();
        View view = week.findViewById(R.id.weekView);
        assertTrue(view.isShown() && view.getHeight() > 0);
        // The pending orders that onMonthChange fetched come back one by one to the screen's handler.
        idleUntil("the pending orders", () -> ShadowLog.getLogsForTag("normal-MESSAGE>>>>>>").size() >= 4);
        List<ShadowLog.LogItem> orders = ShadowLog.getLogsForTag("normal-MESSAGE>>>>>>");
        assertTrue(orders.get(0).msg.contains("\"orderid\":1004"));
        assertTrue(orders.get(3).msg.contains("\"orderid\":1007"));
    }
}
