/*
 * Follows the launch ad on booth SP002 through StartupAdsManager. requestAds fetches the ad and
 * keeps it in the preference read with "ad_model" and "startup_ad", and requestStartupAd answers
 * from that kept copy. createAdView builds a StartupAdsRlView that reports show and click and
 * closes itself after SHOW_SECONDS; it needs setCallBack, then prepare, then start. The second
 * test empties both the kept entry and the booth, so the launcher callback receives null.
 */
package com.ixrovo.advertmodule.util.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartupAdsManagerTest {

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
        ServiceManager.get().injectServiceProvider(null);
    }

    /** The launch ad fetched at home start is answered at the next launch, shown full screen, tapped, and ends after its seconds. */
    @Test
    public void keptLaunchAdIsShownAndTapped() throws Exception {
        AdshareMethods.clearBooth(gateway, "SP002");
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = "launch";
        ad.imageUrl = "https://img.example/launch.png";
        ad.landingPage = "pajk://global_h5?url=launch";
        AdshareMethods.placeAd(gateway, "SP002", ad);
        AdshareMethods.Booth booth = new AdshareMethods.Booth();
        booth.style = StartupAdsManager.STYLE_FULL_SCREEN;
        // The booth style decides the second callback argument: STYLE_FULL_SCREEN must come back
        // as isFullScreen true.
        AdshareMethods.setBooth(gateway, "SP002", booth);

        StartupAdsManager.getInstance().requestAds(activity);
        // requestAds finishes later, so the wait ends once a non-empty entry has been kept.
        AdTestServices.await(() -> !SharedPreferenceUtil.getString(activity, "ad_model", "startup_ad").isEmpty());

        // A copy of the gateway calls so far, used to show that the next request asks the gateway
        // nothing new.
        List<String> calls = new ArrayList<>(gateway.calls());
        AtomicReference<ADNewModel.Api_ADROUTER_AdMatched> shown = new AtomicReference<>();
        boolean[] fullScreen = new boolean[1];
        // The results are read right after this call with no waiting, so the kept ad must be
        // answered synchronously.
        StartupAdsManager.getInstance().requestStartupAd(activity, 0, 0, (model, isFullScreen) -> {
            shown.set(model);
            fullScreen[0] = isFullScreen;
        });
        assertEquals("launch", shown.get().creatives.get(0).title);
        assertTrue(fullScreen[0]);
        // An equal call list proves the answer came from the kept copy.
        assertEquals("the kept ad is answered without asking again", calls, gateway.calls());

        StartupAdsRlView view = StartupAdsManager.getInstance().createAdView(activity, shown.get(), true);
        List<String> clicked = new ArrayList<>();
        int[] closed = new int[1];
        view.setCallBack(new IStartupAdsManager.IStartupCallback() {
            public void onClose() {
                closed[0]++;
            }

            public void onClick(View v, ADNewModel.Api_ADROUTER_Creative creative, String clickUrl) {
                clicked.add(clickUrl);
            }
        });
        // After prepare and start, the show event must already be recorded, without any looper
        // idling.
        view.prepare();
        view.start();
        assertTrue(services.events.contains("Native_SP002_show"));

        view.findViewById(R.id.ads_image_rl).performClick();
        // onClick receives the ad's landing page as clickUrl.
        assertEquals(List.of("pajk://global_h5?url=launch"), clicked);
        assertTrue(services.events.contains("Native_SP002_click"));

        // Advancing the main looper by SHOW_SECONDS must fire the timed close exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(StartupAdsRlView.SHOW_SECONDS));
        assertEquals(1, closed[0]);
    }

    /** Without a kept ad and with none on the server, the launcher is told there is none. */
    @Test
    public void noLaunchAdAnswersNull() throws Exception {
        AdshareMethods.clearBooth(gateway, "SP002");
        // With the kept entry emptied as well as the booth, the manager has to ask the server,
        // which also has nothing.
        SharedPreferenceUtil.saveString(activity, "ad_model", "startup_ad", "");
        AtomicReference<String> answer = new AtomicReference<>();
        // Non-zero coordinates are passed here, and the callback maps a null model to "none".
        StartupAdsManager.getInstance().requestStartupAd(activity, 31.2, 121.5,
                (model, isFullScreen) -> answer.set(model == null ? "none" : "ad"));
        // This path goes to the server, so unlike the kept-ad case it has to wait.
        AdTestServices.await(() -> answer.get() != null);
        assertEquals("none", answer.get());
    }
}
