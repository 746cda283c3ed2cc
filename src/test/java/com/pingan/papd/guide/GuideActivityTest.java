/*
 * Walks from a plain activity through StartupManager.gotoGuideActivity to the guide screen and
 * taps its go button. The started intent must target JKLoginActivityNew with extra_can_close
 * false, and the guide must finish itself. The login screen built from that intent must then
 * inflate its login button.
 */
package com.pingan.papd.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.login.JKLoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theFirstStartGuideGoesOnToALoginThatCannotBeClosed() {
        Activity logo = Robolectric.buildActivity(Activity.class).setup().get();
        StartupManager.gotoGuideActivity(logo);
        // Built from the intent the first activity started, so the guide gets whatever extras
        // gotoGuideActivity set.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                shadowOf(logo).getNextStartedActivity()).setup().get();

        guide.findViewById(R.id.go_btn).performClick();

        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(JKLoginActivityNew.class.getName(), login.getComponent().getClassName());
        // The default of true makes this fail when the extra is missing, not only when it is set
        // to true.
        assertFalse(login.getBooleanExtra("extra_can_close", true));
        assertTrue(guide.isFinishing());
        JKLoginActivityNew shown = Robolectric.buildActivity(JKLoginActivityNew.class, login).setup().get();
        assertNotNull(shown.findViewById(R.id.login_btn));
    }
}
