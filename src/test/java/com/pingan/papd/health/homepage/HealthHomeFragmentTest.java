/*
 * Builds MainActivityHealth against a logged-in stub gateway and checks that floors published
 * under APP_MAINPAGE_MODULE appear on screen with their content. The HealthMethods stores are
 * filled before the activity is built. waitForText idles the looper, forces a full-screen layout
 * and searches the view tree with findText for a shown TextView with exact text. The assertions
 * therefore need the text to reach a visible view, not just a request to be made.
 */
package com.pingan.papd.health.homepage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;
import com.pingan.papd.ui.activities.main.MainActivityHealth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HealthHomeFragmentTest {

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given one and
     * which isShown, so views hidden by their own or an ancestor's visibility are skipped.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Up to 800 rounds of 10 ms. Measure and layout at a fixed 1080 by 1920 are forced every round
     * because nothing else lays out the window, so newly added views get sizes before the search.
     * It returns null on timeout, which the callers' assertNotNull turns into a failure.
     */
    private static TextView waitForText(FragmentActivity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        TextView found = null;
        for (int i = 0; i < 800 && found == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            found = findText(root, text);
        }
        return found;
    }

    @Test
    public void pageShowsTheFloorsTheGatewayPublishesWithTheirBooths() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(c);
        AppGateway.login(c, "13800004413");
        HealthMethods.pages(g).put("APP_MAINPAGE_MODULE",
                Arrays.asList(Gateway.map("code", "EVALUATION", "title", "Body check")));
        HealthMethods.booths(g).put("EVALUATION", Gateway.map("boothCode", "EVALUATION", "code", "EVALUATION",
                "showcases", Arrays.asList(Gateway.map("title", "Sleep quality test", "operationContent", "pajk://eval/sleep"))));

        // the health home shows the page as its first tab
        FragmentActivity activity = Robolectric.buildActivity(MainActivityHealth.class).setup().get();

        assertNotNull(waitForText(activity, "Body check"));
        assertNotNull(waitForText(activity, "Sleep quality test"));
    }

    @Test
    public void flashSaleFloorShowsTheItemsOfTheSaleRunningNow() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(c);
        AppGateway.login(c, "13800004414");
        // the floor's summary names its sale config
        HealthMethods.pages(g).put("APP_MAINPAGE_MODULE", Arrays.asList(Gateway.map("code", "HEALTHY_SECKILL", "summary", "42")));
        long now = System.currentTimeMillis();
        java.util.List<Object> ended = new java.util.ArrayList<>();
        java.util.List<Object> running = new java.util.ArrayList<>();
        // Two sales are built. One ended an hour ago with prices 990 * i; the other started a
        // minute ago, runs another hour, and has prices 1250 * i.
        for (int i = 1; i <= 4; i++) {
            ended.add(Gateway.map("skuId", i, "price", 990 * i, "origPrice", 2000 * i, "picture", ""));
            running.add(Gateway.map("skuId", 10 + i, "price", 1250 * i, "origPrice", 2000 * i, "picture", ""));
        }
        HealthMethods.flashSales(g).put(42L, Arrays.asList(
                Gateway.map("startTime", now - 7_200_000L, "endTime", now - 3_600_000L, "skuInfoDTOS", ended),
                Gateway.map("startTime", now - 60_000L, "endTime", now + 3_600_000L, "skuInfoDTOS", running)));

        FragmentActivity activity = Robolectric.buildActivity(MainActivityHealth.class).setup().get();

        // 12.5 is the first running price, 1250 / 100. No ended price (9.9, 19.8, 29.7, 39.6) or
        // original price gives this text, so it proves the running sale was chosen.
        assertNotNull(waitForText(activity, "12.5"));
        // 50 is the fourth running price, 1250 * 4 / 100. The ended sale tops out at 39.6, and the
        // original prices are 20, 40, 60 and 80.
        assertNotNull(waitForText(activity, "50"));
    }
}
