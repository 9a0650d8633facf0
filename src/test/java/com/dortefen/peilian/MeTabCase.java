package com.dortefen.peilian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.robolectric.Robolectric;

/** The handbook and me tabs as the coach reaches them: Main started, a tab chosen, a row tapped. */
public abstract class MeTabCase extends AppTestCase {

    protected MainActivity main;

    /** The logged-in coach's Main on the given tab; the seeded announcements count as read. */
    protected MainActivity mainOnTab(int tab) {
        logIn();
        main = mainWithAnnouncementsRead();
        main.getTabHost().setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps a view and opens the screen that the tap starts. */
    protected <T extends Activity> T tap(Activity on, int id) {
        on.findViewById(id).performClick();
        return open(nextActivity());
    }

    /** Creates and resumes the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }
}
