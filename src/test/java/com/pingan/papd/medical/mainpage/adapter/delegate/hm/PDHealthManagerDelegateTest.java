/*
 * Checks the health-manage floor of the medical page: two courses are placed under two categories
 * and the floor booth is added, then the screen is polled until the course pager has two pages.
 * The test checks that the pager and its tab strip have one entry per category and that the tab
 * labels are the category names shortened to four characters.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDHealthManagerDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void theHealthManagerFloorShowsACoursePagePerCategoryUnderItsShortName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007053");
        SportMethods.clearPage(g, "phys-consult-pd");
        // Two courses in two categories, so the pager is expected to hold one page per category.
        MedicalMethods.placeCourse(g, "Diabetes care", 11, "Eating well", "c11.png", "pajk://course/11");
        MedicalMethods.placeCourse(g, "Rest", 12, "Sleep better", "c12.png", "pajk://course/12");
        SportMethods.placeBooth(g, "phys-consult-pd", "health", "{\"widgetClassType\":\"widgetclass-healthmanage\","
                + "\"contentClassType\":\"contentclass-healthmanage\",\"widgetContent\":{}}");

        screen = MedicalPageScreen.open();
        // Waits for at least two pages; the exact count is asserted afterwards, so an extra page
        // would still fail the test.
        screen.settle(() -> {
            TouchParentViewPager shown = screen.find(R.id.pager);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() >= 2;
        });
        TouchParentViewPager pager = screen.find(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The tab strip is a sibling of the pager, so it is looked up through the pager's parent.
        DachshundTabLayout tabs = ((View) pager.getParent()).findViewById(R.id.tab_indicator);
        assertEquals(2, tabs.getTabCount());
        // names longer than four characters are cut
        assertEquals("Diab", tabs.getTabAt(0).getText().toString());
        assertEquals("Rest", tabs.getTabAt(1).getText().toString());
    }
}
