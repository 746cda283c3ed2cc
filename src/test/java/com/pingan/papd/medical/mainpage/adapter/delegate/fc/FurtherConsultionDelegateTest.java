/*
 * Checks the revisit-reminder floor of the medical page: a revisit is added for the logged-in user
 * and a revisit booth titled "My revisits" is placed, then the screen is opened and polled until
 * the department text is filled. The test reads the floor's title, department, time and the hidden
 * more-link, confirms the revisit call was made, and taps the go-to button to check the link it
 * starts.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
public class FurtherConsultionDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void theRevisitFloorShowsTheUsersRevisitAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007013");
        SportMethods.clearPage(g, "phys-consult-pd");
        // The revisit belongs to the logged-in user, so the floor has to fetch per-user data to
        // show it.
        MedicalMethods.addRevisit(g.userByMobile("13800007013"),
                new MedicalMethods.Revisit("Cardiology", "Tomorrow 9:00", "pajk://revisit/detail?id=5"));
        SportMethods.placeBooth(g, "phys-consult-pd", "revisit", "{\"widgetClassType\":\"widgetclass-revisitreminder\","
                + "\"contentClassType\":\"contentclass-revisitreminder\",\"showTitle\":true,"
                + "\"widgetTitle\":{\"title\":\"My revisits\"}}");

        screen = MedicalPageScreen.open();
        // Polls until the department text is non-empty, which needs the revisit data to have
        // arrived and the floor to be bound.
        screen.settle(() -> MedicalPageScreen.hasText(screen.find(R.id.fc_doc_dept)));
        View floor = screen.row(R.id.fc_doc_dept);
        assertEquals("My revisits", ((TextView) floor.findViewById(R.id.tv_title)).getText().toString());
        // Department and time go through the app's string templates, so the expected text follows
        // whatever those resources hold.
        assertEquals(app.getString(R.string.hmp_item_fz_dept, "Cardiology"),
                ((TextView) floor.findViewById(R.id.fc_doc_dept)).getText().toString());
        assertEquals(app.getString(R.string.hmp_item_fz_time, "Tomorrow 9:00"),
                ((TextView) floor.findViewById(R.id.fc_time)).getText().toString());
        // one revisit: no link to the list
        assertEquals(View.INVISIBLE, floor.findViewById(R.id.fc_more_layout).getVisibility());
        // The gateway's call log proves the floor got its data from consultAssist.consultRevisit.
        assertTrue(g.calls().contains("consultAssist.consultRevisit"));

        // The go-to button opens the revisit's own link, read back from the SchemeItem in the
        // started intent.
        floor.findViewById(R.id.fc_go_to_doc).performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://revisit/detail?id=5", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
