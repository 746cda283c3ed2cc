/*
 * Tests how HealthManagerView fills its card grid from ad slot MP024 of the stub gateway. Before
 * each test, setUp installs the ad test services and empties the slot; the tests then place ads,
 * and load attaches a fresh view and waits until it either hides or adds grid rows. tearDown
 * clears the injected service provider so the next test starts without it.
 */
package com.pingan.papd.health.homepage.widget.healthmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HealthManagerViewTest {
    private Activity activity;
    private Gateway gateway;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gateway = AppGateway.connect(activity);
        AdTestServices.install();
        // Emptying the slot first keeps ads placed by an earlier test out of this one.
        AdshareMethods.clearBooth(gateway, "MP024");
    }

    @After
    public void tearDown() {
        // Clears the service provider from the process-wide ServiceManager after every test.
        ServiceManager.get().injectServiceProvider(null);
    }

    /**
     * Each call builds a new view and replaces the activity's content, so the two loads in one
     * test share no view state.
     */
    private HealthManagerView load() throws Exception {
        final HealthManagerView view = new HealthManagerView(activity);
        activity.setContentView(view);
        view.startLoading(false);
        final ViewGroup grid = view.findViewById(R.id.health_manager_card_view);
        // Waits for either outcome, hiding or at least one grid row; a visible view with an empty
        // grid keeps the wait going.
        AdTestServices.await(() -> view.getVisibility() == View.GONE || grid.getChildCount() > 0);
        return view;
    }

    /** The health manager floor fills one row of two cards from its ad slot. */
    @Test
    public void floorShowsTheSlotsCardsInRows() throws Exception {
        // Ads 0 to 2 are placed in order, each with a title, image and landing page.
        for (int i = 0; i < 3; i++) {
            AdshareMethods.Ad ad = new AdshareMethods.Ad();
            ad.title = "card " + i;
            ad.imageUrl = "https://img.example/card" + i + ".png";
            ad.landingPage = "pajk://global_h5?url=card" + i;
            AdshareMethods.placeAd(gateway, "MP024", ad);
        }
        HealthManagerView view = load();
        assertEquals(View.VISIBLE, view.getVisibility());
        ViewGroup grid = view.findViewById(R.id.health_manager_card_view);
        assertEquals("three cards make one row, the odd one is dropped", 1, grid.getChildCount());
    }

    @Test
    public void floorHidesWhenTheSlotIsEmptyOrHasOneCard() throws Exception {
        // The first load runs on an empty slot. One ad is then added, and a second, fresh load
        // must still hide, because a single card cannot fill a row of two.
        assertEquals(View.GONE, load().getVisibility());
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = "only";
        ad.imageUrl = "https://img.example/only.png";
        AdshareMethods.placeAd(gateway, "MP024", ad);
        assertEquals(View.GONE, load().getVisibility());
    }
}
