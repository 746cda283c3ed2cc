/*
 * Checks the event agent end to end against a local TCEventServer. setUp points
 * SdkConfig.reportUrl at it and tearDown clears the URL and stops the server, so reports only
 * reach this test's server. Reporting needs main-looper work and time, so awaitEvents pumps the
 * looper and sleeps until enough events arrive. The second test holds events with a post policy,
 * then forces flushes at a wrong and a right URL to show that a failed report keeps its queued
 * event.
 */
package com.tendcloud.tenddata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.stub.media.TCEventServer;
import com.tendcloud.tenddata.events.DataPolicy;
import com.tendcloud.tenddata.events.EventCore;
import com.tendcloud.tenddata.events.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TCAgentTest {

    private TCEventServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TCEventServer.start();
        SdkConfig.reportUrl = server.url();
    }

    @After
    public void tearDown() {
        SdkConfig.reportUrl = "";
        server.stop();
    }

    private void awaitEvents(int count) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds. It returns early once count events
        // have arrived, and callers assert afterwards.
        for (int i = 0; i < 300 && server.events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void recordsAnEventWithItsParametersAndReportsIt() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", 42L);
        // A null value is expected to arrive in the report as an empty string.
        params.put("empty", null);
        TCAgent.onEvent(app, "login", "done", params);
        awaitEvents(1);
        assertEquals(1, server.events.size());
        JSONObject event = server.events.get(0);
        assertEquals("login", event.getString("eventId"));
        assertEquals("done", event.getString("label"));
        assertEquals(42, event.getJSONObject("params").getLong("userid"));
        assertEquals("", event.getJSONObject("params").getString("empty"));
        assertEquals(TCAgent.getDeviceId(app), event.getString("deviceId"));
    }

    @Test
    public void postPolicyHoldsEventsAndAFailedPostKeepsThem() throws Exception {
        TCAgent.getDeviceId(app);
        // With policy 600 the second event is held instead of posted, so the check below expects
        // at most the first; the test puts the policy back to 0 at its end.
        DataPolicy.setDataPostPolicy(600);
        TCAgent.onEvent(app, "first", "a");
        awaitEvents(1);
        TCAgent.onEvent(app, "second", "b");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertTrue(server.events.size() <= 1);

        String url = server.url();
        // Swapping /events for /none makes this flush fail; the held event must survive it, so the
        // flush at the right URL still delivers second.
        SdkConfig.reportUrl = url.replace("/events", "/none");
        EventCore.flush();
        Thread.sleep(200);
        SdkConfig.reportUrl = url;
        EventCore.flush();
        awaitEvents(2);
        assertEquals("second", server.events.get(server.events.size() - 1).getString("eventId"));
        DataPolicy.setDataPostPolicy(0);
    }
}
