/*
 * Checks the health-check floor of the medical page: a checkup card is added for the logged-in
 * user and a health-check booth placed, then the screen is polled until the card title shows
 * inside the pager. The test climbs from the title to the card item, taps it and checks that the
 * started intent carries the card's booking link.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc;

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
public class HealthCheckDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    /**
     * Null-safe so the settle condition can run before the pager exists; the title id comes from
     * another module's R class.
     */
    private static TextView title(View pager) {
        return pager == null ? null : pager.findViewById(com.ixrovo.scan.R.id.title);
    }

    @Test
    public void theCheckupFloorShowsTheUsersCardAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007083");
        SportMethods.clearPage(g, "phys-consult-pd");
        // The card is added for this user only, so the floor must load per-user data to show it.
        MedicalMethods.addCheckupCard(g.userByMobile("13800007083"),
                new MedicalMethods.CheckupCard("Yearly checkup", "Book a date", "Book", "pajk://checkup/book?card=7", 0));
        SportMethods.placeBooth(g, "phys-consult-pd", "checkup", "{\"widgetClassType\":\"widgetclass-healthcheck\","
                + "\"contentClassType\":\"contentclass-healthcheck\"}");

        screen = MedicalPageScreen.open();
        // Polls until the title inside the pager has text, which means the card has been bound.
        screen.settle(() -> MedicalPageScreen.hasText(title(screen.find(R.id.viewpager_health_check))));
        TextView title = title(screen.find(R.id.viewpager_health_check));
        assertEquals("Yearly checkup", title.getText().toString());

        // Climbs from the title to the outermost view below the RecyclerView, the card item that
        // the test taps.
        View card = title;
        while (card.getParent() instanceof View && !(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        // The tap must start an intent whose SchemeItem carries the card's own link.
        assertEquals("pajk://checkup/book?card=7", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
