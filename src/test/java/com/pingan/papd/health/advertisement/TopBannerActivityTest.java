/*
 * Checks ADBusinessUtils.launchTopBanner with ad responses built by response(style). A style 8
 * booth starts nothing, while a style 16 booth starts TopBannerActivity carrying the booth code.
 * The activity is then built from that intent and its close button is clicked. A local broadcast
 * receiver records the taskName of each receiver_startup_action_exe_next broadcast, and the list
 * must hold ADTopBannerTask exactly once.
 */
package com.pingan.papd.health.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopBannerActivityTest {

    /**
     * Builds the smallest nested response that still has content: one matched ad for booth SP001
     * with the given style, holding one creative with one material. Only the style changes between
     * calls.
     */
    private static ADNewModel.Api_ADROUTER_AdAppResponse response(int style) {
        ADNewModel.Api_ADROUTER_Material material = new ADNewModel.Api_ADROUTER_Material();
        material.url = "http://127.0.0.1:1/ad.png";
        ADNewModel.Api_ADROUTER_Creative creative = new ADNewModel.Api_ADROUTER_Creative();
        creative.materials = Collections.singletonList(material);
        ADNewModel.Api_ADROUTER_AdMatched matched = new ADNewModel.Api_ADROUTER_AdMatched();
        matched.booth = new ADNewModel.Api_ADROUTER_AdResponseBooth();
        matched.booth.code = "SP001";
        matched.booth.style = style;
        matched.creatives = Collections.singletonList(creative);
        ADNewModel.Api_ADROUTER_AdAppResponse response = new ADNewModel.Api_ADROUTER_AdAppResponse();
        response.adResponse = Collections.singletonList(matched);
        return response;
    }

    @Test
    public void popUpAdShowsAndClosingLetsTheStartupQueueGoOn() {
        Application app = RuntimeEnvironment.getApplication();
        ADBusinessUtils.launchTopBanner(app, response(8));
        // getNextStartedActivity returns null when no activity was started, which is the expected
        // outcome for style 8.
        assertNull("style 8 is no pop-up style", shadowOf(app).getNextStartedActivity());

        ADBusinessUtils.launchTopBanner(app, response(16));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TopBannerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SP001", started.getStringExtra("boothCode"));

        final List<String> next = new ArrayList<>();
        // Registered before the close click so that the broadcast sent on close is captured.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                next.add(intent.getStringExtra("taskName"));
            }
        }, new IntentFilter("receiver_startup_action_exe_next"));

        TopBannerActivity activity = Robolectric.buildActivity(TopBannerActivity.class, started).setup().get();
        assertTrue(activity.findViewById(R.id.pop_ad_iv) != null);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.top_banner_close).performClick();
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // only runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Comparing the whole list also proves the broadcast was sent only once.
        assertEquals(Collections.singletonList("ADTopBannerTask"), next);
    }
}
