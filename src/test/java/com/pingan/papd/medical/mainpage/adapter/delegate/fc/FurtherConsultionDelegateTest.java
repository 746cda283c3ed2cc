package com.pingan.papd.medical.mainpage.adapter.delegate.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class FurtherConsultionDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theRevisitFloorShowsTheUsersRevisitAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007013");
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addRevisit(g.userByMobile("13800007013"),
                new MedicalMethods.Revisit("Cardiology", "Tomorrow 9:00", "pajk://revisit/detail?id=5"));
        SportMethods.placeBooth(g, "phys-consult-pd", "revisit", "{\"widgetClassType\":\"widgetclass-revisitreminder\","
                + "\"contentClassType\":\"contentclass-revisitreminder\",\"showTitle\":true,"
                + "\"widgetTitle\":{\"title\":\"My revisits\"}}");

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        View floor = null;
        long end = System.currentTimeMillis() + 10000;
        while ((floor == null || ((TextView) floor.findViewById(R.id.fc_doc_dept)).length() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; floor == null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.fc_doc_dept) != null) {
                    floor = list.getChildAt(i);
                }
            }
            Thread.sleep(20);
        }
        assertEquals("My revisits", ((TextView) floor.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(app.getString(R.string.hmp_item_fz_dept, "Cardiology"),
                ((TextView) floor.findViewById(R.id.fc_doc_dept)).getText().toString());
        assertEquals(app.getString(R.string.hmp_item_fz_time, "Tomorrow 9:00"),
                ((TextView) floor.findViewById(R.id.fc_time)).getText().toString());
        // one revisit: no link to the list
        assertEquals(View.INVISIBLE, floor.findViewById(R.id.fc_more_layout).getVisibility());
        assertTrue(g.calls().contains("consultAssist.consultRevisit"));

        floor.findViewById(R.id.fc_go_to_doc).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://revisit/detail?id=5", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
