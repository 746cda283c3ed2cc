package com.pingan.papd.medical.mainpage.adapter.delegate.mps;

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
public class MPPurchaseServicesDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theServicesFloorShowsTheModulesIconsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007033");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.placeIcon(g, "MP01", "Blood sugar", "sugar.png", "pajk://service/sugar");
        MedicalMethods.placeIcon(g, "MP01", "Blood pressure", "bp.png", "pajk://service/bp");
        SportMethods.placeBooth(g, "phys-consult-pd", "services", "{\"widgetClassType\":\"widgetclass-purchasedservice\","
                + "\"contentClassType\":\"contentclass-purchasedservice\",\"widgetTitle\":{\"title\":\"My services\"}}");

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        RecyclerView icons = null;
        long end = System.currentTimeMillis() + 10000;
        while ((icons == null || icons.getChildCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; icons == null && i < list.getChildCount(); i++) {
                icons = list.getChildAt(i).findViewById(R.id.ms_rv_pager);
            }
            Thread.sleep(20);
        }
        assertEquals("My services", ((TextView) ((View) icons.getParent()).findViewById(R.id.ms_title)).getText().toString());
        assertEquals("Blood sugar", ((TextView) icons.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        assertEquals("Blood pressure", ((TextView) icons.getChildAt(1).findViewById(R.id.desc)).getText().toString());

        icons.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://service/bp", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
