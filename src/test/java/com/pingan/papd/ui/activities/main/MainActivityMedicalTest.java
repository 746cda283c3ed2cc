package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.home.MainPageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The medical home shows its tabs and becomes the home that scheme links find as the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMedicalTest {

    @Test
    public void medicalHomeBecomesTheCurrentHome() {
        MainPageManager.getInstance().setHomeState(MainPageManager.HOME_TYPE_HEALTH);
        MainActivityMedical activity = Robolectric.buildActivity(MainActivityMedical.class).setup().get();

        assertEquals("pdmain", MainPageManager.getInstance().getCurrentBiz());
        assertEquals(activity.getString(R.string.main_medical_online),
                ((TextView) activity.findViewById(R.id.main_home_tab_0)).getText().toString());
        assertEquals(activity.getString(R.string.main_mine),
                ((TextView) activity.findViewById(R.id.main_home_tab_3)).getText().toString());
    }
}
