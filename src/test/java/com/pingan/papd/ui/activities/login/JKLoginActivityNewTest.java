/*
 * Taps the login_yizhangtong_btn button on JKLoginActivityNew and checks that the started intent
 * targets JKYztLoginActivity. It then builds that activity from the same intent to confirm that it
 * sets up and shows its login button.
 */
package com.pingan.papd.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JKLoginActivityNewTest {

    @Test
    public void theYztButtonOpensTheYztLogin() {
        JKLoginActivityNew login = Robolectric.buildActivity(JKLoginActivityNew.class).setup().get();
        login.findViewById(R.id.login_yizhangtong_btn).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(JKYztLoginActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent runs the target's full setup with whatever extras the
        // login screen passed.
        JKYztLoginActivity yzt = Robolectric.buildActivity(JKYztLoginActivity.class, next).setup().get();
        assertNotNull(yzt.findViewById(R.id.login_btn));
    }
}
