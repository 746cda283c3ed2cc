/*
 * Robolectric tests of AdsImageView against a gateway stub. Each test places ads at a booth
 * through AdshareMethods and gets the view from ADUtils.getImageView. It then waits on the
 * startLoading listener and checks the frame, the events and schemes recorded by AdTestServices,
 * and the gateway's calls. setUp builds a fresh activity, gateway and services for every test.
 */
package com.ixrovo.advertmodule.newData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdsImageViewTest {

    private Activity activity;
    private Gateway gateway;
    private AdTestServices services;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gateway = AppGateway.connect(activity);
        services = AdTestServices.install();
    }

    @After
    public void tearDown() {
        // Leaves ServiceManager with no injected provider between tests; the next setUp installs
        // services again.
        ServiceManager.get().injectServiceProvider(null);
    }

    private static AdshareMethods.Ad ad(String title, String landingPage) {
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = title;
        // The image address is built from the title, so each test ad has its own image.
        ad.imageUrl = "https://img.example/" + title + ".png";
        ad.landingPage = landingPage;
        return ad;
    }

    /** The pop booth loads its ad from the ad router, reports one show, and a tap reports the click and opens the landing page. */
    @Test
    public void popBoothShowsItsAdAndOpensItsLink() throws Exception {
        // Emptying the booth first keeps ads placed at SP001 by other tests out of this result.
        AdshareMethods.clearBooth(gateway, "SP001");
        AdshareMethods.placeAd(gateway, "SP001", ad("spring", "pajk://global_h5?url=spring"));
        AdsImageView view = ADUtils.getImageView(activity, "SP001");
        // Holds either the response or the error message, so the assertion below prints the error
        // text when loading fails.
        AtomicReference<Object> result = new AtomicReference<>();
        view.startLoading(new OnADResultListener() {
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                result.set(response);
            }

            public void onError(String message) {
                result.set(message);
            }
        });
        // Waits until either callback has fired.
        AdTestServices.await(() -> result.get() != null);

        assertTrue(String.valueOf(result.get()), result.get() instanceof ADNewModel.Api_ADROUTER_AdAppResponse);
        assertEquals("spring", view.getItemFrame().title);
        // Only "Native_" events are compared, and exactly one show must have been reported.
        assertEquals(Collections.singletonList("Native_SP001_show"),
                services.events.stream().filter(e -> e.startsWith("Native_")).collect(java.util.stream.Collectors.toList()));
        assertTrue(gateway.calls().contains("adrouter.queryAds"));

        View content = view.findViewById(R.id.ads_image_rl);
        // Two taps, but only one click event may be reported; the first opened scheme must be the
        // landing page.
        content.performClick();
        content.performClick();
        assertEquals(1, services.events.stream().filter("Native_SP001_click"::equals).count());
        assertEquals("pajk://global_h5?url=spring", services.schemes.get(0));
    }

    /** A creative tapped a second time, after another creative of the booth was shown, still opens its own page. */
    @Test
    public void aSecondTapOpensTheTappedCreativesPage() throws Exception {
        AdshareMethods.clearBooth(gateway, "SP001");
        AdshareMethods.placeAd(gateway, "SP001", ad("spring", "pajk://global_h5?url=spring"));
        AdshareMethods.placeAd(gateway, "SP001", ad("summer", "pajk://global_h5?url=summer"));
        AdsImageView view = ADUtils.getImageView(activity, "SP001");
        AtomicReference<ADNewModel.Api_ADROUTER_AdAppResponse> result = new AtomicReference<>();
        view.startLoading(new OnADResultListener() {
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                result.set(response);
            }

            public void onError(String message) {
            }
        });
        AdTestServices.await(() -> result.get() != null);
        // The first matched ad; both creatives belong to this match.
        ADNewModel.Api_ADROUTER_AdMatched matched = result.get().adResponse.get(0);
        View content = view.findViewById(R.id.ads_image_rl);

        content.performClick();
        // Switching to position 1 and reporting its show plays the booth showing its other
        // creative; position 0 then returns to the first before the second tap.
        view.updateData(matched, 1);
        view.imageShowEvent();
        view.updateData(matched, 0);
        content.performClick();
        // Both taps must open the spring page, not the creative shown in between.
        assertEquals(java.util.Arrays.asList("pajk://global_h5?url=spring", "pajk://global_h5?url=spring"), services.schemes);
    }

    /** An ad outside its time window is not served: the booth reports an error and shows nothing. */
    @Test
    public void endedAdIsNotShown() throws Exception {
        AdshareMethods.Ad old = ad("old", "pajk://old");
        // A start at 1000 ms after the epoch and an end one minute ago put the ad outside its time
        // window.
        old.startTime = 1000;
        old.endTime = System.currentTimeMillis() - 60000;
        AdshareMethods.placeAd(gateway, "JQ003", old);
        AdsImageView view = ADUtils.getImageView(activity, "JQ003");
        AtomicReference<String> error = new AtomicReference<>();
        view.startLoading(new OnADResultListener() {
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                // A wrongly served ad sets "served", which then fails the message check below with
                // that word.
                error.set("served");
            }

            public void onError(String message) {
                error.set(message);
            }
        });
        AdTestServices.await(() -> error.get() != null);

        assertNotNull(error.get());
        assertTrue(error.get(), error.get().contains("Api_ADROUTER_AdAppResponse is null"));
        // Besides the error, no frame is shown and no event at all is reported.
        assertNull(view.getItemFrame());
        assertTrue(services.events.isEmpty());
    }
}
