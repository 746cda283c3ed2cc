package com.pingan.papd.medical.mainpage.adapter.delegate.hc;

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
public class HealthCheckDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theCheckupFloorShowsTheUsersCardAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007083");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addCheckupCard(g.userByMobile("13800007083"),
                new MedicalMethods.CheckupCard("Yearly checkup", "Book a date", "Book", "pajk://checkup/book?card=7", 0));
        SportMethods.placeBooth(g, "phys-consult-pd", "checkup", "{\"widgetClassType\":\"widgetclass-healthcheck\","
                + "\"contentClassType\":\"contentclass-healthcheck\"}");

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
            title = null;
            for (int i = 0; title == null && i < list.getChildCount(); i++) {
                View pager = list.getChildAt(i).findViewById(R.id.viewpager_health_check);
                title = pager == null ? null : pager.findViewById(com.ixrovo.scan.R.id.title);
            }
            Thread.sleep(20);
        }
        assertEquals("Yearly checkup", title.getText().toString());

        View card = title;
        while (card.getParent() instanceof View && !(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://checkup/book?card=7", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
