/*
 * Grants the camera permission, opens BindHealthCardActivity and taps the more button in its
 * action bar's custom view, expecting the MipcaActivity scanner to start.
 */
package com.pingan.papd.ui.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.scan.MipcaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindHealthCardActivityTest {

    @Test
    public void theScanButtonOpensTheScannerWhenTheCameraIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen opens, so the tap starts the scanner
        // directly instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BindHealthCardActivity activity = Robolectric.buildActivity(BindHealthCardActivity.class).setup().get();

        activity.getSupportActionBar().getCustomView().findViewById(R.id.hybrid_title_more).performClick();
        assertEquals(MipcaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
