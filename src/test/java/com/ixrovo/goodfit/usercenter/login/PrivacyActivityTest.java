/*
 * Checks the consent screen under Robolectric: refusing shows the need_agree toast and records
 * nothing, while agreeing stores consent through LoginUtil, starts the login screen and finishes
 * the consent screen. Both taps happen on one screen instance, so the order matters.
 */
package com.ixrovo.goodfit.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.LoginUtil;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void consentIsKeptOnlyWhenGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the double-tap guard left by earlier tests, so the first tap here counts.
        ButtonUtil.isFastClick(-2);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.btn_not_agree).performClick();
        assertEquals(app.getString(R.string.need_agree), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtil.isUserPrivacyAgreed(app));
        // Refusing neither records consent nor starts a screen.
        assertNull(shadowOf(privacy).getNextStartedActivity());

        // Tapping agree on the same screen afterwards shows that an earlier refusal does not block
        // a later consent.
        privacy.findViewById(R.id.btn_agree).performClick();
        assertTrue(LoginUtil.isUserPrivacyAgreed(app));
        assertEquals(GDLoginActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }
}
