package com.pingan.papd.medical.mainpage.adapter.delegate.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AdshareMethods;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalMainPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MpBannerDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void anAdFloorShowsItsBoothsAdAndHidesWhenTheBoothHasNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007093");
        SportMethods.clearPage(g, "phys-consult-pd");
        AdshareMethods.clearBooth(g, "MP105");
        AdshareMethods.clearBooth(g, "MP106");
        AdshareMethods.Ad ad = new AdshareMethods.Ad();
        ad.title = "Free consultation week";
        ad.imageUrl = "https://img.example/week.png";
        ad.landingPage = "pajk://global_h5?url=week";
        AdshareMethods.placeAd(g, "MP105", ad);
        SportMethods.placeBooth(g, "phys-consult-pd", "ad1", "{\"widgetClassType\":\"widgetclass-ad\",\"adCode\":\"MP105\"}");
        SportMethods.placeBooth(g, "phys-consult-pd", "ad2", "{\"widgetClassType\":\"widgetclass-ad\",\"adCode\":\"MP106\"}");

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        Map<String, View> cards = new HashMap<>();
        long end = System.currentTimeMillis() + 10000;
        while (!(cards.containsKey("MP105") && cards.get("MP105").getVisibility() == View.VISIBLE
                && cards.containsKey("MP106") && cards.get("MP106").getVisibility() == View.GONE)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                ViewGroup content = list.getChildAt(i).findViewById(R.id.mmp_item_content_layout);
                if (content != null && content.getChildAt(0) instanceof MedicalTopVipViewNew) {
                    cards.put(((MedicalTopVipViewNew) content.getChildAt(0)).getBoothCode(),
                            list.getChildAt(i).findViewById(R.id.mmp_item_card_item));
                }
            }
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, cards.get("MP105").getVisibility());
        assertEquals(View.GONE, cards.get("MP106").getVisibility());
    }
}
