/*
 * Checks that the event manager holds exposure events at startup and posts them once the hold
 * ends. Each test gets a fresh local collector whose upload and exposure addresses the analysis
 * manager is pointed at. Events are added, and the collector's received exposures are polled while
 * the main looper is drained.
 */
package com.pingan.papd.medical.mainpage.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrovo.eventanalysis.EventAnalysisManager;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.stub.events.EventCollector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AEEventManagerTest {
    /**
     * Local endpoint that records posted exposures; it is started before each test and stopped
     * after it.
     */
    private EventCollector collector;

    @Before
    public void setUp() {
        collector = EventCollector.start();
        // Both uploads and exposures must go to this test's collector, or nothing posted could be
        // counted.
        EventAnalysisManager.init(collector.url("/event/upload"), collector.url("/event/exposure"));
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    /**
     * Polls the condition until it holds or the time runs out, idling the main looper between
     * checks so that tasks posted to it can run; it returns the condition's final value, so a
     * timeout yields false, not an exception.
     */
    private static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static ManualEventInfo event(String name) {
        return new ManualEventInfo.Builder().setEventName(name).putParam("code", "mp_hm").build();
    }

    @Test
    public void exposuresHeldAtStartupArePostedWhenTheHoldEnds() throws Exception {
        AEEventManager manager = AEEventManager.createInstance();
        Thread.sleep(5); // an event in the manager's first millisecond ends the hold, as a clock set back does
        manager.addEvent(event("app.medmain.healthadmin-subcontent.1"));
        manager.addEvent(new ManualEventInfo.Builder().build()); // no name: dropped

        // Nothing may arrive within 1.5 s, which proves the event is held rather than posted at
        // once; the second wait then allows up to 4 s more for the hold to end.
        assertTrue(!waitFor(() -> posted("app.medmain.healthadmin-subcontent.1") > 0, 1500));
        assertTrue(waitFor(() -> posted("app.medmain.healthadmin-subcontent.1") > 0, 4000));
        // Exactly one exposure with that name is counted, so the held event is not posted twice.
        assertEquals(1, posted("app.medmain.healthadmin-subcontent.1"));
    }

    // only this test's events: managers of earlier tests may still post to the collector
    private int posted(String name) {
        // Counts this collector's exposures whose "event" field equals the name; optString makes
        // an entry without that field count as no match.
        int n = 0;
        for (JSONObject exposure : collector.exposures()) {
            n += name.equals(exposure.optString("event")) ? 1 : 0;
        }
        return n;
    }
}
