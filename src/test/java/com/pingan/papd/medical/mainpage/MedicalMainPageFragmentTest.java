/*
 * Sets up a user on the app gateway with a doctor dialog, a family member, an offered dialog entry
 * and two page booths, then opens the medical main page. The page's floors and the dialog data
 * arrive in separate gateway answers, so the test waits with settle until both show before it
 * asserts. It lays out the member list itself so its rows exist. It also checks the gateway call
 * log, and that the float ball appears outside the list.
 */
package com.pingan.papd.medical.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicalMainPageFragmentTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void thePageShowsTheUsersDoctorDialogsFromTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007003");
        // Clearing the page first keeps booths placed by other tests off this page.
        SportMethods.clearPage(g, "phys-consult-pd");
        MedicalMethods.addDialog(g.userByMobile("13800007003"), new MedicalMethods.Dialog(701, "Dr. Sun", 0, null));
        MedicalMethods.addMember(g.userByMobile("13800007003"), new MedicalMethods.Member(31, "Grandma Liu", 1000L, 10));
        MedicalMethods.addDialogConfig(g.userByMobile("13800007003"),
                new MedicalMethods.DialogConfig("Family doctor", "Free", "Ask anything", "pajk://privatedoctor/family"));
        // Each booth is chosen by its widget and content class types; this one should become the
        // float ball.
        SportMethods.placeBooth(g, "phys-consult-pd", "ball", "{\"widgetClassType\":\"widgetclass-floatball\","
                + "\"contentClassType\":\"contentclass-floatball\",\"widgetContent\":{\"img\":\"ball.png\",\"jumpUrl\":\"pajk://ball\"}}");
        // This booth carries the legal case text that should sit at the foot of the list.
        SportMethods.placeBooth(g, "phys-consult-pd", "legal", "{\"widgetClassType\":\"widgetclass-legalcase\","
                + "\"contentClassType\":\"contentclass-legalcase\",\"widgetContent\":{\"legalCase\":\"Licensed online clinic\"}}");

        screen = MedicalPageScreen.open();
        RecyclerView list = screen.list;
        // the floors and the user's dialogs come in separate answers: wait for both
        screen.settle(() -> !texts(list, R.id.legal_case).isEmpty() && texts(list, R.id.tv_item_title).size() >= 2);
        // the page's rows: the offered dialog entry, the bound doctor's dialog, the legal case at the foot
        assertEquals(Arrays.asList("Family doctor", "Dr. Sun"), texts(list, R.id.tv_item_title));
        assertEquals(Arrays.asList("Licensed online clinic"), texts(list, R.id.legal_case));
        // the service card first, with its members (long names cut)
        assertEquals(Arrays.asList("My private doctor"), texts(list, R.id.pd_title));
        // settle lays out only the outer list, so the member list is measured and laid out here at
        // 1000 by 200 to create and bind its rows.
        RecyclerView members = screen.find(R.id.member_list);
        members.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1000, 200);
        // The eleven-character member name is expected as its first three characters followed by
        // "...".
        assertEquals(Arrays.asList("Gra..."), texts(members, R.id.name));
        // The gateway records the methods it served, which shows the page asked for the persons
        // and dialog booths.
        assertTrue(g.calls().contains("consultAssist.getPersonListAndDialogBooths"));
        // the float ball is shown over the list, not in it
        assertEquals(View.VISIBLE, screen.fragment.getView().findViewById(R.id.medical_main_page_float).getVisibility());
    }

    /**
     * Gathers, in child order, the non-empty texts of views with the id in the list's current
     * children; rows not yet laid out are not seen.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }
}
