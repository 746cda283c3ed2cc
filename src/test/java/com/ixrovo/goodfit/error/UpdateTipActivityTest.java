/*
 * Checks the two buttons of UpdateTipActivity: the update button starts the check-update service
 * action with extra_auto_type set to false and finishes the activity, while the close button
 * finishes it without starting any service.
 */
package com.ixrovo.goodfit.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UpdateTipActivityTest {

    @Test
    public void updateAsksTheUpdateServiceToCheckAndCloses() {
        UpdateTipActivity activity = Robolectric.buildActivity(UpdateTipActivity.class).setup().get();
        activity.findViewById(R.id.btn_update_app).performClick();
        Intent check = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.ixrovo.goodfit.action.checkupdate", check.getAction());
        // The default of true makes this fail when the extra is absent, so the request must carry
        // an explicit false.
        assertFalse(check.getBooleanExtra("extra_auto_type", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterOnlyCloses() {
        UpdateTipActivity activity = Robolectric.buildActivity(UpdateTipActivity.class).setup().get();
        activity.findViewById(R.id.btn_close_pop).performClick();
        assertTrue(activity.isFinishing());
        // getNextStartedService gives null when no service was started at all.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
