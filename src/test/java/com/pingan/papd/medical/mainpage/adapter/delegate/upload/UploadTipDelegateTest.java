/*
 * Checks that the upgrade-active banner on the medical page picks its link by the user's
 * inactivated card count from consultAssist.getInactivatedCardCount. Both tests seed the same
 * booth carrying both images and both links and differ only in the card added for the user
 * (flagged false or true) and in how they wait. The activate test keeps tapping until an activate
 * link is started; the buy test waits a second past the count call and then taps once.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTipDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void theBannerOpensTheActivateLinkForAUserWithACardToActivate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007023");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addCard(g.userByMobile("13800007023"), new MedicalMethods.Card("C-1", false));
        SportMethods.placeBooth(g, "phys-consult-pd", "topguide", "{\"widgetClassType\":\"widgetclass-upgradeactive\","
                + "\"contentClassType\":\"contentclass-upgradeactive\",\"widgetContent\":{\"activeImg\":\"a.png\","
                + "\"activeUrl\":\"pajk://card/activate\",\"buyImg\":\"b.png\",\"buyUrl\":\"pajk://card/buy\"}}");

        screen = MedicalPageScreen.open();

        // A one-element array lets the lambda keep the intent it captured, since a local used in a
        // lambda must be effectively final.
        Intent[] opened = {null};
        screen.settle(() -> {
            View banner = screen.find(R.id.upload_pd_view);
            // Each poll taps again once the count call is recorded and the banner is clickable,
            // until a started intent carries an activate link, so a tap taken before the count was
            // applied does not end the wait.
            if (g.calls().contains("consultAssist.getInactivatedCardCount") && banner != null && banner.hasOnClickListeners()) {
                banner.performClick();
                opened[0] = shadowOf(screen.activity).getNextStartedActivity();
            }
            return opened[0] != null && ((SchemeItem) opened[0].getSerializableExtra(SchemeItem.EXTRA)).content.contains("activate");
        });
        assertTrue(opened[0] != null);
        assertEquals("pajk://card/activate", ((SchemeItem) opened[0].getSerializableExtra(SchemeItem.EXTRA)).content);
    }

    @Test
    public void theBannerOpensTheBuyLinkForAUserWithNoCardToActivate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007024");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addCard(g.userByMobile("13800007024"), new MedicalMethods.Card("C-2", true));
        SportMethods.placeBooth(g, "phys-consult-pd", "topguide", "{\"widgetClassType\":\"widgetclass-upgradeactive\","
                + "\"contentClassType\":\"contentclass-upgradeactive\",\"widgetContent\":{\"activeImg\":\"a.png\","
                + "\"activeUrl\":\"pajk://card/activate\",\"buyImg\":\"b.png\",\"buyUrl\":\"pajk://card/buy\"}}");

        screen = MedicalPageScreen.open();

        // the gateway's count has come (and a second more for it to be shown)
        long[] settled = {Long.MAX_VALUE};
        screen.settle(() -> {
            // The deadline is set once, a second after the count call is first seen; until then
            // Long.MAX_VALUE keeps the condition false.
            if (settled[0] == Long.MAX_VALUE && g.calls().contains("consultAssist.getInactivatedCardCount")) {
                settled[0] = System.currentTimeMillis() + 1000;
            }
            // Unlike the activate test the expected link is not polled for; the banner is tapped
            // only once, after this wait.
            return System.currentTimeMillis() >= settled[0];
        });
        View banner = screen.find(R.id.upload_pd_view);
        // The single tap must start the buy link taken from the booth's buyUrl.
        banner.performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://card/buy", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
