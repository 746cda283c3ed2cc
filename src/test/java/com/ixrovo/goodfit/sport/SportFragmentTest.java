/*
 * Adds SportFragment to a bare FragmentActivity and checks that its pager has two pages, running
 * and meditation, with their titles. It then sends the broadcast that ends a meditation session
 * and checks that the fragment starts MuseDetailResultActivity, passing every extra through
 * unchanged.
 */
package com.ixrovo.goodfit.sport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.ixrovo.goodfit.sport.tab.muse.MuseDetailResultActivity;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportFragmentTest {

    @Test
    public void showsRunningAndMeditationPagesAndAFinishedMeditationOpensItsResult() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The string is the title argument the fragment is created with.
        SportFragment sport = SportFragment.newInstance("运动");
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sport).commitNow();
        ViewPager pager = sport.getView().findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.running), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.meditation), pager.getAdapter().getPageTitle(1));

        // the meditation player's notification sends this broadcast when the session ends
        app.sendBroadcast(new Intent("com.pingan.gdk.sport.muse.detail").setPackage(app.getPackageName())
                .putExtra("COURSE_ID", "m7").putExtra("START_ID", 42L).putExtra("START_TIME", 1000L)
                .putExtra("END_TIME", 601000L).putExtra("DURATION", 600000L));
        // Idling the main looper delivers the broadcast to the fragment's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(MuseDetailResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("m7", result.getStringExtra("COURSE_ID"));
        // Each default differs from the expected value, so a missing extra fails the check.
        assertEquals(42L, result.getLongExtra("START_ID", -1));
        assertEquals(1000L, result.getLongExtra("START_TIME", 0));
        assertEquals(601000L, result.getLongExtra("END_TIME", 0));
        assertEquals(600000L, result.getLongExtra("DURATION", 0));
    }
}
