/*
 * Checks the purchased-services floor of the medical page. Icons are placed in module MP01 and the
 * floor booth added, then the screen is polled until enough icon rows are laid out in the
 * horizontal list. The first test reads the title and icon labels by position and taps the second
 * icon to check its link; the second scrolls the list, rebinds the whole page list and checks the
 * scroll offset survives.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.mps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MPPurchaseServicesDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void theServicesFloorShowsTheModulesIconsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007033");
        SportMethods.clearPage(g, "phys-consult-pd");
        // Both icons go into MP01 in this order, and the list is expected to show them in the same
        // order.
        MedicalMethods.placeIcon(g, "MP01", "Blood sugar", "sugar.png", "pajk://service/sugar");
        MedicalMethods.placeIcon(g, "MP01", "Blood pressure", "bp.png", "pajk://service/bp");
        SportMethods.placeBooth(g, "phys-consult-pd", "services", "{\"widgetClassType\":\"widgetclass-purchasedservice\","
                + "\"contentClassType\":\"contentclass-purchasedservice\",\"widgetTitle\":{\"title\":\"My services\"}}");

        screen = MedicalPageScreen.open();
        // Waits for at least two child views so both icons exist before they are read by position.
        screen.settle(() -> screen.find(R.id.ms_rv_pager) != null
                && ((RecyclerView) screen.find(R.id.ms_rv_pager)).getChildCount() >= 2);
        RecyclerView icons = screen.find(R.id.ms_rv_pager);
        // The title sits beside the icon list, so it is found through the list's parent.
        assertEquals("My services", ((TextView) ((View) icons.getParent()).findViewById(R.id.ms_title)).getText().toString());
        assertEquals("Blood sugar", ((TextView) icons.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        assertEquals("Blood pressure", ((TextView) icons.getChildAt(1).findViewById(R.id.desc)).getText().toString());

        // Tapping the second child must open the second icon's link, so the click is bound per
        // item.
        icons.getChildAt(1).performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://service/bp", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }

    @Test
    public void aRebindKeepsTheServiceListWhereTheUserScrolledIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007034");
        SportMethods.clearPage(g, "phys-consult-pd");
        // Ten icons give the horizontal list enough width to scroll 150px.
        for (int i = 1; i <= 10; i++) {
            MedicalMethods.placeIcon(g, "MP01", "Service " + i, "s" + i + ".png", "pajk://service/" + i);
        }
        SportMethods.placeBooth(g, "phys-consult-pd", "services", "{\"widgetClassType\":\"widgetclass-purchasedservice\","
                + "\"contentClassType\":\"contentclass-purchasedservice\",\"widgetBorder\":{}}");

        screen = MedicalPageScreen.open();
        screen.settle(() -> screen.find(R.id.ms_rv_pager) != null
                && ((RecyclerView) screen.find(R.id.ms_rv_pager)).getChildCount() >= 5);
        RecyclerView icons = screen.find(R.id.ms_rv_pager);
        // Scrolls 150px and asserts the list really moved that far, so the later check cannot pass
        // on an unscrolled list.
        icons.scrollBy(150, 0);
        assertEquals(150, icons.computeHorizontalScrollOffset());

        // Notifying the page adapter rebinds every floor, the services row included.
        screen.list.getAdapter().notifyDataSetChanged();
        // A condition that holds at once, so settle only gives the pending rebind and layout a
        // chance to run.
        screen.settle(() -> true);
        // The list is looked up again after the rebind; its offset must still be 150.
        assertEquals(150, ((RecyclerView) screen.find(R.id.ms_rv_pager)).computeHorizontalScrollOffset());
    }
}
