package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.pingan.papd.medical.mainpage.MedicalMainPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDHealthManagerDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theHealthManagerFloorShowsACoursePagePerCategoryUnderItsShortName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007053");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.placeCourse(g, "Diabetes care", 11, "Eating well", "c11.png", "pajk://course/11");
        MedicalMethods.placeCourse(g, "Rest", 12, "Sleep better", "c12.png", "pajk://course/12");
        SportMethods.placeBooth(g, "phys-consult-pd", "health", "{\"widgetClassType\":\"widgetclass-healthmanage\","
                + "\"contentClassType\":\"contentclass-healthmanage\",\"widgetContent\":{}}");

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        TouchParentViewPager pager = null;
        long end = System.currentTimeMillis() + 10000;
        while ((pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() < 2)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; pager == null && i < list.getChildCount(); i++) {
                pager = list.getChildAt(i).findViewById(R.id.pager);
            }
            Thread.sleep(20);
        }
        assertEquals(2, pager.getAdapter().getCount());
        DachshundTabLayout tabs = ((View) pager.getParent()).findViewById(R.id.tab_indicator);
        assertEquals(2, tabs.getTabCount());
        // names longer than four characters are cut
        assertEquals("Diab", tabs.d(0).f().toString());
        assertEquals("Rest", tabs.d(1).f().toString());
    }
}
