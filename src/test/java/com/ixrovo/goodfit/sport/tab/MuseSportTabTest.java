/*
 * Exercises the meditation tab's list. The list loads only after the tab is switched to state 1,
 * and it puts a header row before the courses. A tap on a course row opens the detail screen with
 * that course's id. The courses are placed on the gateway first, and the tab is built inside a
 * bare host activity with its list as the tab's first child. Loading runs off the main thread, so
 * each test polls the main looper until the list or the header shows data.
 */
package com.ixrovo.goodfit.sport.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.tab.muse.MuseDetailActivity;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuseSportTabTest {

    @Test
    public void theMeditationPageListsCoursesWhenShownAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        SportMethods.placeMeditation(gateway, new SportMethods.Course("t1", "Breathe", 300, "http://127.0.0.1:1/t1", 10));
        SportMethods.placeMeditation(gateway, new SportMethods.Course("t2", "Sleep", 900, "http://127.0.0.1:1/t2", 10));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MuseSportTab tab = MuseSportTab.getMuseSportView().createComponent(host);
        ListView list = (ListView) tab.getChildAt(0);
        tab.setState(0);
        // In state 0 nothing is loaded yet, so only one row is present.
        assertEquals(1, list.getCount());
        tab.setState(1);
        for (int i = 0; i < 500 && list.getCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three rows: the header at position 0, then Breathe and Sleep in the order they were
        // placed.
        assertEquals(3, list.getCount());
        // Position 2 is therefore the Sleep course, so the started intent must carry t2 as
        // COURSE_ID.
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MuseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t2", opened.getStringExtra("COURSE_ID"));
    }

    @Test
    public void aRefreshWhileTheFirstLoadRunsStillLoadsThePage() throws Exception {
        AppGateway.connect(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MuseSportTab tab = MuseSportTab.getMuseSportView().createComponent(host);
        ListView list = (ListView) tab.getChildAt(0);
        // Row 0 is the header view; its text starts empty and is filled once a load finishes.
        TextView header = (TextView) list.getAdapter().getView(0, null, list);
        tab.setState(1);
        // The refresh starts while the load from setState(1) is still in flight, and the header
        // must fill in anyway.
        tab.onRefresh();
        for (int i = 0; i < 500 && header.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("冥想", header.getText().toString());
    }
}
