/*
 * Checks that the week schedule screen puts the pending orders on its grid. The view places events
 * only while it draws, so the test redraws it into a bitmap until at least four events appear. It
 * reads them from the view's private mShownEvents list by reflection and compares each with a
 * seeded order's id, day and times.
 */
package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.dortefen.peilian.weekview.WeekViewEvent;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The week schedule, started by its class. */
public class WeekScheduleTest extends AppTestCase {

    @Test
    public void theWeekViewShowsThePendingOrders() throws Exception {
        logIn();
        MyCoachOrderNativeAcitvity week = Robolectric.buildActivity(MyCoachOrderNativeAcitvity.class).setup().get();
        View view = week.findViewById(R.id.weekView);
        // The view must be laid out with a nonzero height, because drawing it into a bitmap of
        // zero size fails.
        assertTrue(view.isShown() && view.getHeight() > 0);
        // The pending orders that onMonthChange fetched come back one by one and stand on the grid.
        List<WeekViewEvent> shown = new ArrayList<WeekViewEvent>();
        // Polls by redrawing, since events reach the grid only during a draw after their fetch
        // returns.
        idleUntil("the pending orders on the grid", () -> drawn(view, shown).size() >= 4);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Each row holds an id, a day offset from today, a start time and an end time. For
        // example, 1007 is expected four days from today, from 09:30 to 11:30.
        String[][] seeded = {{"1004", "0", "10:00", "12:00"}, {"1005", "1", "08:00", "10:00"},
                {"1006", "2", "16:30", "18:30"}, {"1007", "4", "09:30", "11:30"}};
        for (int i = 0; i < seeded.length; i++) {
            WeekViewEvent event = shown.get(i);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, Integer.parseInt(seeded[i][1]));
            // %tF formats the day as yyyy-MM-dd, matching the date part of the format above.
            String date = String.format(Locale.US, "%tF ", day);
            assertEquals(Long.parseLong(seeded[i][0]), event.getId());
            assertEquals(date + seeded[i][2], format.format(event.getStartTime().getTime()));
            assertEquals(date + seeded[i][3], format.format(event.getEndTime().getTime()));
        }
        // The wait accepted four or more events, so the exact count is checked last.
        assertEquals(4, shown.size());
    }

    /** Draws the week view and gives the events that the drawing placed on the grid. */
    @SuppressWarnings("unchecked")
    private static List<WeekViewEvent> drawn(View view, List<WeekViewEvent> shown) {
        // Drawing refreshes mShownEvents. The caller's list is cleared and refilled on each call,
        // so after polling it holds the events from the last draw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        try {
            Field field = view.getClass().getDeclaredField("mShownEvents");
            field.setAccessible(true);
            shown.clear();
            shown.addAll((List<WeekViewEvent>) field.get(view));
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
