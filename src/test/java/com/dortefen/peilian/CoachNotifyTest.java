package com.dortefen.peilian;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CoachNotifyTest extends MeTabCase {

    @Test
    public void anOrderChangeShowsTheNewDestination() {
        logIn();
        CoachNotifyActivity notices = Robolectric.buildActivity(CoachNotifyActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.coachnotify_details_list);
        idleUntil("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        TextView change = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_coach_notify_line5);
        assertEquals("地址改为:从西城区金融街 到 大兴区亦庄经济开发区", change.getText().toString());
    }
}
