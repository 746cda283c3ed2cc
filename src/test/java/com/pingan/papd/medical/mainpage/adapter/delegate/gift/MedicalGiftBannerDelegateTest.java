package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
public class MedicalGiftBannerDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theGiftFloorShowsTheBoothAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007043");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.placeGiftBooth(g, "Draw a free policy", "One draw a day", "gift.png", "pajk://gift/draw");
        SportMethods.placeBooth(g, "phys-consult-pd", "gift", "{\"widgetClassType\":\"widgetclass-drawguarantee\","
                + "\"contentClassType\":\"contentclass-drawguarantee\"}");

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        TextView title = null;
        long end = System.currentTimeMillis() + 10000;
        while ((title == null || title.length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; title == null && i < list.getChildCount(); i++) {
                title = list.getChildAt(i).findViewById(R.id.banner_text);
            }
            Thread.sleep(20);
        }
        assertEquals("Draw a free policy", title.getText().toString());

        ((View) title.getParent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://gift/draw", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
