/*
 * Checks that HealthLifeCardView appears with the card title and balance the stub gateway holds
 * for the logged-in user, and hides again when the balance becomes zero. loadUntil starts a load
 * and polls the view's own visibility, so each phase waits on exactly the change it expects.
 */
package com.pingan.papd.health.homepage.widget.healthlifecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

@RunWith(RobolectricTestRunner.class)
public class HealthLifeCardViewTest {

    private static void loadUntil(HealthLifeCardView view, int visibility) throws InterruptedException {
        view.startLoading(false);
        for (int i = 0; i < 500 && view.getVisibility() != visibility; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cardShowsTheUsersBalanceAndHidesWhenNoneIsLeft() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(c);
        AppGateway.login(c, "13800004411");
        long uid = g.userByMobile("13800004411").id;
        HealthMethods.lifeCards(g).put(uid, Gateway.map("title", "Health life pass", "balance", 1250));

        HealthLifeCardView view = new HealthLifeCardView(c);
        // Starting from GONE means the first poll can only stop early on a real show.
        view.setVisibility(View.GONE);
        loadUntil(view, View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Health life pass", ((TextView) view.findViewById(R.id.health_life_content_title_id)).getText().toString());
        // The stored balance 1250 is shown as 12.50, that is, divided by 100 with two decimals.
        assertTrue(((TextView) view.findViewById(R.id.tv_rest_num)).getText().toString().contains("12.50"));

        // The same entry with balance 0 makes the view hide even though the card record still
        // exists.
        HealthMethods.lifeCards(g).put(uid, Gateway.map("title", "Health life pass", "balance", 0));
        loadUntil(view, View.GONE);
        assertEquals(View.GONE, view.getVisibility());
    }
}
