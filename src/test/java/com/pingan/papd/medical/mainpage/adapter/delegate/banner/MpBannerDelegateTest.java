/*
 * Checks, under Robolectric, that two ad floors on the medical page each bind to their own booth
 * code: the floor whose booth holds an ad shows its card, and the floor whose booth is empty hides
 * it. The stub gateway is seeded first (login, cleared page and booths, one ad, two floors), then
 * the screen is opened and polled until both cards reach the expected visibility.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.banner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MpBannerDelegateTest {

    /**
     * Opened by the test and closed after it, so no screen is left running into the next test.
     */
    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void anAdFloorShowsItsBoothsAdAndHidesWhenTheBoothHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007093");
        // Clearing the page and both booths first keeps floors or ads left on the gateway by
        // earlier tests out of this one.
        SportMethods.clearPage(g, "phys-consult-pd");
        AdshareMethods.clearBooth(g, "MP105");
        AdshareMethods.clearBooth(g, "MP106");
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = "Free consultation week";
        ad.imageUrl = "https://img.example/week.png";
        ad.landingPage = "pajk://global_h5?url=week";
        AdshareMethods.placeAd(g, "MP105", ad);
        // Both floors use the ad widget class and differ only in adCode, which is the booth code
        // the cards are matched on below.
        SportMethods.placeBooth(g, "phys-consult-pd", "ad1", "{\"widgetClassType\":\"widgetclass-ad\",\"adCode\":\"MP105\"}");
        SportMethods.placeBooth(g, "phys-consult-pd", "ad2", "{\"widgetClassType\":\"widgetclass-ad\",\"adCode\":\"MP106\"}");

        screen = MedicalPageScreen.open();

        Map<String, View> cards = new HashMap<>();
        // The map is refilled on every poll while rows are bound; a row only counts once its
        // content holds a MedicalTopVipViewNew, whose booth code keys the card view.
        screen.settle(() -> {
            for (int i = 0; i < screen.list.getChildCount(); i++) {
                ViewGroup content = screen.list.getChildAt(i).findViewById(R.id.mmp_item_content_layout);
                if (content != null && content.getChildAt(0) instanceof MedicalTopVipViewNew) {
                    cards.put(((MedicalTopVipViewNew) content.getChildAt(0)).getBoothCode(),
                            screen.list.getChildAt(i).findViewById(R.id.mmp_item_card_item));
                }
            }
            // Both keys are checked before get, because on an early poll either floor may not be
            // bound yet.
            return cards.containsKey("MP105") && cards.get("MP105").getVisibility() == View.VISIBLE
                    && cards.containsKey("MP106") && cards.get("MP106").getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, cards.get("MP105").getVisibility());
        assertEquals(View.GONE, cards.get("MP106").getVisibility());
    }
}
