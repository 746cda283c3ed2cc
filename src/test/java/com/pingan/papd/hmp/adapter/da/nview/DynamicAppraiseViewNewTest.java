/*
 * Checks that DynamicAppraiseViewNew shows the text of the doctor action stored in the stub
 * gateway for the logged-in user. The card is set as the activity's content, and observeData ties
 * it to the activity. The test polls the content TextView until it has text or ten seconds pass,
 * then closes the screen.
 */
package com.pingan.papd.hmp.adapter.da.nview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.MedicalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DynamicAppraiseViewNewTest {

    @Test
    public void theCardShowsTheDoctorsLatestActionFromTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007101");
        // The action is stored with empty second and third arguments, and only its text is
        // checked.
        MedicalMethods.addDocAction(g, "Dr. Wang answered a question", "", "");

        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        DynamicAppraiseViewNew card = new DynamicAppraiseViewNew(activity);
        activity.setContentView(card);
        card.observeData(activity);

        TextView content = null;
        long end = System.currentTimeMillis() + 10000;
        // Loops while the view is missing or empty. If the deadline passes with content still
        // null, the assert below throws NullPointerException rather than reporting a mismatch.
        while ((content == null || content.length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            content = card.findViewById(R.id.show_item_content);
            Thread.sleep(20);
        }
        assertEquals("Dr. Wang answered a question", content.getText().toString());
        // the card's actions come through the app's one view model, also late: the screen closes, so no
        // window of this test takes them in the next
        screen.pause().stop().destroy();
    }
}
