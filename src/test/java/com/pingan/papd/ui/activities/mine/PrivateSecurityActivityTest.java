/*
 * Stores safe browsing as on, opens PrivateSecurityActivity, and checks that its switch shows that
 * value. One tap must then turn off both the switch and the stored setting read back through
 * H5SafeBrowseSetting.
 */
package com.pingan.papd.ui.activities.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.ixrovo.iwear.R;
import com.ixrovo.usercenter.utils.H5SafeBrowseSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivateSecurityActivityTest {

    @Test
    public void theSwitchShowsAndChangesTheStoredSetting() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Stored before the screen opens, so the switch's first state can only come from storage.
        H5SafeBrowseSetting.setSafeBrowseSetting(ctx, true);
        PrivateSecurityActivity activity = Robolectric.buildActivity(PrivateSecurityActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.cb_webview_security_switch);
        assertTrue(box.isChecked());

        box.performClick();

        assertFalse(box.isChecked());
        assertFalse(H5SafeBrowseSetting.getSafeBrowseSetting(ctx));
    }
}
