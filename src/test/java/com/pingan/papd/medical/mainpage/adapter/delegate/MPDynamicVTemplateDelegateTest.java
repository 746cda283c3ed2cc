package com.pingan.papd.medical.mainpage.adapter.delegate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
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

@RunWith(RobolectricTestRunner.class)
public class MPDynamicVTemplateDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aTemplateFloorPlacesItsCellsOnTheGridUnderItsTitleAndOpensACell() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007073");
        SportMethods.clearPage(g, "phys-consult-pd");
        SportMethods.placeBooth(g, "phys-consult-pd", "tpl", "{\"widgetClassType\":\"widgetclass-template-v\","
                + "\"contentClassType\":\"contentclass-template-v\",\"showTitle\":true,\"widgetTitle\":{\"title\":\"Find a doctor\"},"
                + "\"widgetContent\":{\"blocks\":[{\"cols\":4,\"rows\":1,\"hwRatio\":0.25,\"items\":["
                + "{\"left\":0,\"top\":0,\"width\":1,\"height\":1,\"imgUrl\":\"a.png\",\"action\":\"pajk://doctor/heart\"},"
                + "{\"left\":1,\"top\":0,\"width\":3,\"height\":1,\"imgUrl\":\"b.png\",\"action\":\"pajk://doctor/skin\"}]}]}}");

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        View floor = null;
        ViewGroup rows = null;
        long end = System.currentTimeMillis() + 10000;
        while ((rows == null || rows.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; rows == null && i < list.getChildCount(); i++) {
                floor = list.getChildAt(i);
                rows = floor.findViewById(R.id.dyn_view_vertical_layout);
            }
            Thread.sleep(20);
        }
        assertEquals("Find a doctor", ((TextView) floor.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals(2, row.getChildCount());
        // the second cell starts one column (a quarter of the grid) in and spans the other three
        ViewGroup.MarginLayoutParams second = (ViewGroup.MarginLayoutParams) row.getChildAt(1).getLayoutParams();
        assertEquals(second.width, 3 * second.leftMargin, 3);

        row.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://doctor/skin", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
