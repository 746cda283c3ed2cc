/*
 * Checks that HappyThinView shows the slimming floor the stub gateway holds for the logged-in
 * user, and hides the floor once that entry is removed. The test logs a user in, stores a floor
 * map keyed by that user's id, then loads the same view twice through loadUntil, which polls
 * because results arrive after startLoading returns.
 */
package com.pingan.papd.health.homepage.widget.happythin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HappyThinViewTest {

    /**
     * Starts a load, then polls up to 500 times at 10 ms (about five seconds), idling the main
     * looper on each pass so results posted back are applied. On timeout it returns quietly and
     * leaves the asserts to fail.
     */
    private static void loadUntil(HappyThinView view, View part, int visibility) throws InterruptedException {
        view.startLoading(false);
        for (int i = 0; i < 500 && part.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void floorShowsTheUsersSlimmingPlanAndHidesWhenTheGatewayHasNone() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(c);
        AppGateway.login(c, "13800004412");
        long uid = g.userByMobile("13800004412").id;
        // The map keys feed what the floor shows: summary becomes the title, btnName the button
        // text, and the first link's key the first link label.
        HealthMethods.slimmingFloors(g).put(uid, Gateway.map("summary", "Lose 3 kg in 30 days", "btnName", "Consult",
                "btnUrl", "pajk://slim/plan", "status", 1,
                "links", Arrays.asList(Gateway.map("key", "Solutions", "value", "pajk://slim/solutions"))));

        HappyThinView view = new HappyThinView(c, null);
        View floor = view.findViewById(R.id.happy_iv_bg);
        loadUntil(view, floor, View.VISIBLE);
        assertEquals(View.VISIBLE, floor.getVisibility());
        assertEquals("Lose 3 kg in 30 days", ((TextView) view.findViewById(R.id.happy_tv_title)).getText().toString());
        assertEquals("Consult", ((TextView) view.findViewById(R.id.happy_tv_btn)).getText().toString());
        assertEquals("Solutions", ((TextView) view.findViewById(R.id.happy_tv_link_one)).getText().toString());

        // Removing the user's entry, rather than changing it, is what the second load must answer
        // by hiding the floor.
        HealthMethods.slimmingFloors(g).remove(uid);
        loadUntil(view, floor, View.GONE);
        assertEquals(View.GONE, floor.getVisibility());
    }
}
