/*
 * Opens the medical home and checks four things: it takes over as the current business, its first
 * and fourth tabs carry the online-doctor and mine labels, the fourth tab has an icon above its
 * label, and the first tab's tag holds the medical main page fragment.
 */
package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.home.MainPageManager;
import com.pingan.papd.medical.mainpage.MedicalMainPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The medical home shows its tabs and becomes the home that scheme links find as the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMedicalTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<MainActivityMedical> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void medicalHomeBecomesTheCurrentHome() {
        // Starting from the health state shows that creating this activity is what switches the
        // current business to "pdmain".
        MainPageManager.getInstance().setHomeState(MainPageManager.HOME_TYPE_HEALTH);
        MainActivityMedical activity = (screen = Robolectric.buildActivity(MainActivityMedical.class).setup()).get();

        assertEquals("pdmain", MainPageManager.getInstance().getCurrentBiz());
        assertEquals(activity.getString(R.string.main_medical_online),
                ((TextView) activity.findViewById(R.id.main_home_tab_0)).getText().toString());
        TextView mine = activity.findViewById(R.id.main_home_tab_3);
        assertEquals(activity.getString(R.string.main_mine), mine.getText().toString());
        // the tab bar's icons come from FootBarIconManager (the built-in ones until a booth gives others)
        assertNotNull(mine.getCompoundDrawables()[1]);
        // the first tab, online doctors, is the medical main page
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_tab_0") instanceof MedicalMainPageFragment);
    }
}
