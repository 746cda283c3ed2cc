/*
 * Checks the guide label screen's subtitle against a stub gateway. With no guide placed, the
 * screen keeps its built-in string and stores key-show-guidelable. After PapdMethods.placeGuide,
 * it shows the placed text. Each screen is followed by settle, which waits until the gateway has
 * seen the guide query a given cumulative number of times before the view is read.
 */
package com.pingan.papd.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapdMethods;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideLableActivityTest {

    @Test
    public void theGuideShowsThePlacedIntroductionAndKeepsItsTextWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);

        GuideLableActivity first = Robolectric.buildActivity(GuideLableActivity.class).setup().get();
        TextView subtitle = first.findViewById(R.id.tv_guidelable_subtitle);
        // The count is 1 here and 2 for the second screen because the gateway's call list is never
        // reset between the two.
        settle(gateway, 1);
        assertEquals(app.getString(R.string.papd_guidelable_subtitle), subtitle.getText().toString());
        assertTrue(SharedPreferenceUtil.getBoolean(app, "log_status", "key-show-guidelable"));

        // The guide is placed before the second screen is built, so that screen's request is
        // answered with it.
        PapdMethods.placeGuide(gateway, "1", "30388", new PapdMethods.Guide("Pick the topics you care about", "sleep", "diet"));
        GuideLableActivity second = Robolectric.buildActivity(GuideLableActivity.class).setup().get();
        TextView shown = second.findViewById(R.id.tv_guidelable_subtitle);
        settle(gateway, 2);
        assertEquals("Pick the topics you care about", shown.getText().toString());
    }

    /** Waits until the gateway has answered the guide request n times and the screen has taken it. */
    private static void settle(Gateway gateway, int n) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Counts every guide query recorded so far, including those of earlier screens.
            long calls = gateway.calls().stream().filter("skydive.queryDataForUserGuide"::equals).count();
            shadowOf(Looper.getMainLooper()).idle();
            // At least 21 rounds run even once the count is reached, which gives the reply time to
            // be posted to the main looper and applied.
            if (calls >= n && i > 20) {
                break;
            }
            Thread.sleep(10);
        }
        // A last idle runs whether the loop broke early or used all 300 rounds, so pending
        // main-thread work is done before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
