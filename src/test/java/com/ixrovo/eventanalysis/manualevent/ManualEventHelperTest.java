/*
 * Robolectric tests of event upload. Each test starts a local EventCollector and points
 * EventAnalysisManager's upload and exposure addresses at it, then stops it afterwards. The tests
 * cover manual events reaching the collector and offline events waiting in the "autoevent.cache"
 * file until a later successful post. They also check that a failed post keeps events, that taps
 * through the popup's touch listener become clicks, and that exposures go to their own address.
 */
package com.ixrovo.eventanalysis.manualevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.autoevent.activity.AutoEventFragmentActivity;
import com.ixrovo.eventanalysis.autoevent.widget.AutoEventPopupWindow;
import com.ixrovo.eventanalysis.common.EventCacheManager;
import com.ixrovo.stub.events.EventCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ManualEventHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private EventCollector collector;

    @Before
    public void setUp() {
        collector = EventCollector.start();
        EventAnalysisManager.init(collector.url("/event/upload"), collector.url("/event/exposure"));
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    /**
     * Polls every 20 ms up to 250 times, about 5 seconds, then asserts, so a condition never met
     * fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ManualEventInfo event(String name) {
        return new ManualEventInfo.Builder().setEventName(name).putParam("from", "test").build();
    }

    @Test
    public void aManualEventReachesTheCollectorWithItsHeader() throws Exception {
        ManualEventHelper.uploadManualEvent(context, event("login_click"));
        await(() -> collector.events().size() == 1);
        JSONObject sent = collector.events().get(0);
        assertEquals("manual", sent.getString("collect_type"));
        // The event name travels under ext key "29"; the message header's "36" object holds the
        // platform under "6".
        assertEquals("login_click", sent.getJSONObject("ext").getString("29"));
        assertEquals("test", sent.getJSONObject("spm_param").getString("from"));
        assertEquals("Android", collector.messages().get(0).getJSONObject("36").getString("6"));
    }

    @Test
    public void offlineEventsAreCachedAndSentAfterTheNextSuccessfulPost() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the helper treats the device as offline; the saved info restores
        // it later.
        shadowOf(cm).setActiveNetworkInfo(null);
        ManualEventHelper.uploadManualEvent(context, event("offline"));
        // Waiting for the cache file shows the event was kept rather than posted.
        await(() -> EventCacheManager.hasCache(context, "autoevent.cache"));
        assertTrue(collector.events().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        ManualEventHelper.uploadManualEvent(context, event("online"));
        // Two events: the online one first, then the cached one sent after it with "cached" set.
        await(() -> collector.events().size() == 2);
        JSONObject cached = collector.events().get(1);
        assertEquals("offline", cached.getJSONObject("ext").getString("29"));
        assertTrue(cached.getBoolean("cached"));
        // A successful flush empties the cache.
        assertFalse(EventCacheManager.hasCache(context, "autoevent.cache"));
    }

    @Test
    public void aFailedPostKeepsTheEventsAndInvalidEventsAreNotSent() throws Exception {
        // With the collector stopped, every post fails.
        collector.stop();
        // An event built with nothing set is invalid, so only "server_down" should reach the
        // cache.
        ManualEventHelper.uploadManualEvent(context, new ManualEventInfo.Builder().build());
        ManualEventHelper.uploadManualEvent(context, event("server_down"));
        await(() -> EventCacheManager.hasCache(context, "autoevent.cache"));
        assertEquals(1, EventCacheManager.readCache(context, "autoevent.cache").length());
    }

    @Test
    public void aTapThroughThePopupTouchListenerIsCollectedAsAClick() throws Exception {
        AutoEventFragmentActivity page = Robolectric.setupActivity(AutoEventFragmentActivity.class);
        Button button = new Button(page);
        button.setOnClickListener(v -> { });
        button.setOnTouchListener(new AutoEventPopupWindow.AutoEventTouchListener(page, button));
        page.setContentView(button);
        // Running the main looper lays the button out, so its screen position is known before
        // touching.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // Down and up at the same point, 1 px inside the button and 10 ms apart, make a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        await(() -> collector.events().stream().anyMatch(e -> "click".equals(e.optString("event_type"))));
    }

    @Test
    public void exposuresGoToTheExposureAddressAsOneProject() throws Exception {
        ManualEventHelper.postExposureEvents(context, Collections.singletonList(event("banner_show")));
        // other tests' exposure managers may still post here: this test's event is looked for
        await(() -> collector.exposures().stream().anyMatch(e -> "banner_show".equals(e.optString("event"))));
        // Exposures are posted with the project name "baoguang".
        assertEquals("baoguang", collector.messages().get(0).getString("proj"));
    }
}
