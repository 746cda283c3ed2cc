package com.pingan.papd.medical.mainpage.adapter.delegate.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalMainPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTipDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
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

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        Intent opened = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            if (g.calls().contains("consultAssist.getInactivatedCardCount")) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    View banner = list.getChildAt(i).findViewById(R.id.upload_pd_view);
                    if (banner != null && banner.hasOnClickListeners()) {
                        banner.performClick();
                        opened = shadowOf(activity).getNextStartedActivity();
                    }
                }
            }
            if (opened != null && ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content.contains("activate")) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue(opened != null);
        assertEquals("pajk://card/activate", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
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

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        // the gateway's count has come (and a second more for it to be shown)
        long end = System.currentTimeMillis() + 10000;
        long settled = Long.MAX_VALUE;
        View banner = null;
        while (System.currentTimeMillis() < Math.min(end, settled)) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; banner == null && i < list.getChildCount(); i++) {
                banner = list.getChildAt(i).findViewById(R.id.upload_pd_view);
            }
            if (settled == Long.MAX_VALUE && g.calls().contains("consultAssist.getInactivatedCardCount")) {
                settled = System.currentTimeMillis() + 1000;
            }
            Thread.sleep(20);
        }
        banner.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://card/buy", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
