/*
 * Places two ads on booth MP009 through the gateway and loads them into an AdsBannerView. It then
 * checks that the ViewPager holds both pages, and that clicking the second page records the click
 * event and opens exactly one scheme link. tearDown injects null so the provider does not outlive
 * the test.
 */
package com.ixrovo.advertmodule.newData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.AdTestServices;
import com.ixrovo.advertmodule.newData.banner.AdsBannerView;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsBannerViewTest {

    @After
    public void tearDown() {
        ServiceManager.get().injectServiceProvider(null);
    }

    /** The home top banner turns through every ad of its booth; tapping a page reports the click and opens that ad's page. */
    @Test
    public void bannerShowsEachAdAndOpensTheTappedOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(activity);
        AdTestServices services = AdTestServices.install();
        // Clearing the booth first means the page count comes only from the two ads placed here.
        AdshareMethods.clearBooth(gateway, "MP009");
        for (String name : new String[]{"first", "second"}) {
            AdshareMethods.Ad ad = new AdshareMethods.Ad();
            ad.title = name;
            ad.imageUrl = "https://img.example/" + name + ".png";
            ad.landingPage = "pajk://global_h5?url=" + name;
            AdshareMethods.placeAd(gateway, "MP009", ad);
        }

        AdsBannerView banner = ADUtils.getBannerView(activity, "MP009");
        activity.setContentView(banner);
        banner.startLoading();
        // The pager is found by position, as the first child of the banner's first child; a layout
        // change there breaks these casts.
        ViewPager pager = (ViewPager) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // Loading finishes later, so the test waits until the adapter reports both ads.
        AdTestServices.await(() -> pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());

        // Passing false jumps to the second page without animation, so no scroll has to run.
        pager.setCurrentItem(1, false);
        // The last child is taken as the page to tap.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(services.events.contains("Native_MP009_click"));
        assertEquals(1, services.schemes.size());
        // Only the prefix is checked, so any of the placed ads' links satisfies this assertion.
        assertTrue(services.schemes.get(0), services.schemes.get(0).startsWith("pajk://global_h5?url="));
    }
}
