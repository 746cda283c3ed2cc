/*
 * Tests the startup flow. The logo screen finishes and starts the head and name step. Agreeing to
 * the privacy policy starts home and the guide labels together. Tapping a startup ad that has no
 * deeplink opens its landing page in a titled web screen. Started activities are read back from
 * the application's shadow in the order they were started.
 */
package com.ixrovo.goodfit.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepHeadNameActivity;
import com.ixrovo.goodfit.webview.WebViewHasTitleActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.guide.GuideLableActivity;
import com.pingan.papd.ui.activities.login.PrivacyProtocolActivity;
import com.pingan.papd.ui.activities.main.HomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class StartupManagerTest {

    @Test
    public void logoScreenGoesOnToTheFirstStep() {
        Application app = RuntimeEnvironment.getApplication();
        JKLogoActivity logo = Robolectric.buildActivity(JKLogoActivity.class).setup().get();
        assertTrue(logo.isFinishing());
        assertEquals(StepHeadNameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeingToThePrivacyPolicyOpensHomeWithTheGuideLabelsOnTop() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the guide-label flag in the log_status preferences before the privacy screen
        // starts; this is the case in which agreeing should also start the guide labels.
        SharedPreferenceUtil.putBoolean(app, "log_status", "key-user-guidelable", true);
        Activity privacy = Robolectric.buildActivity(PrivacyProtocolActivity.class).setup().get();
        privacy.findViewById(R.id.privacy_protocol_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // both start at once (startActivities): home beneath, the guide labels on top
        Intent label = shadowOf(app).getNextStartedActivity();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideLableActivity.class.getName(), label.getComponent().getClassName());
        // Home is compared by component with whatever HomeManager gives as the current home
        // intent, so the test does not fix which home screen that is.
        assertEquals(HomeManager.getCurrentHomeIntent(app).getComponent(), home.getComponent());
        assertEquals("action_main_launch", home.getAction());
    }

    @Test
    public void tappingAStartupAdWithoutADeeplinkOpensItsLandingPage() {
        Application app = RuntimeEnvironment.getApplication();
        JKLogoActivity logo = Robolectric.buildActivity(JKLogoActivity.class).setup().get();
        // Takes off the start the logo screen made when created, so the next read returns the ad's
        // start.
        shadowOf(app).getNextStartedActivity();
        // A creative with only a landing page set and no deeplink; the private openAdUrl is then
        // called by reflection, as a tap on the ad view would call it.
        ADNewModel.Api_ADROUTER_Creative creative = new ADNewModel.Api_ADROUTER_Creative();
        creative.landingPage = "https://ad.example/landing";
        // the ad view hands a tap on as the creative with its landing page for the click url
        ReflectionHelpers.callInstanceMethod(logo, "openAdUrl",
                ClassParameter.from(ADNewModel.Api_ADROUTER_Creative.class, creative),
                ClassParameter.from(String.class, creative.landingPage));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewHasTitleActivity.class.getName(), web.getComponent().getClassName());
        // The landing page reaches the web screen under the web_url extra.
        assertEquals("https://ad.example/landing", web.getStringExtra("web_url"));
    }
}
