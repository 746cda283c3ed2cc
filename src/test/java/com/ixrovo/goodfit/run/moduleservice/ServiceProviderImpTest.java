/*
 * Checks that the app's module bridge has its services in place. A network request made through
 * ServiceManager's network service must reach the stub gateway and come back decoded. A scheme
 * link that nothing handles must be reported to the executor with code "-1".
 */
package com.ixrovo.goodfit.run.moduleservice;

import android.content.Context;
import android.os.Looper;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceProviderImpTest {
    /**
     * Type the gateway's answer is decoded into; the test only needs standardTime to be filled in.
     */
    public static class Timestamp {
        public long standardTime;
    }

    /** The app's start registers its services: a module's gateway call reaches the gateway. */
    @Test
    public void appStartRegistersNetworkService() {
        Context context = RuntimeEnvironment.getApplication();
        // Connecting the stub gateway first lets the test read back which calls reached it.
        Gateway gateway = AppGateway.connect(context);
        AtomicReference<Timestamp> answer = new AtomicReference<>();
        ServiceManager.get().getNetworkService().sendRequest(context, "healthcenter.getTimestamp", new HashMap<>(), 0,
                Timestamp.class, new NetworkService.OnResponseListener<Timestamp>() {
                    @Override
                    public void onComplete(boolean success, Timestamp data, int errorCode, String msg) {
                        answer.set(data);
                    }
                });
        // The answer may arrive on another thread and then through the main looper. Each round
        // therefore runs the looper for 100 ms and sleeps 100 ms of real time, for up to 100
        // rounds (about 10 s), stopping as soon as an answer is set.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(gateway.calls().contains("healthcenter.getTimestamp"));
        // If no answer came in time, answer.get() is null and this line fails with a
        // NullPointerException.
        assertTrue(answer.get().standardTime > 0);
    }

    /** A link that nothing in the app answers is reported back as failed, so callers can fall back. */
    @Test
    public void unansweredSchemeReportsFailure() {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // Keeps only the JSON result; the message and code arguments are not checked.
        SchemeExecutor executor = (message, json, code) -> result.set(json);
        ServiceManager.get().getSchemeService().operateScheme(RuntimeEnvironment.getApplication(), executor,
                "nothing://here/at/all");
        // The result is read right after the call with no looper run, so the failure must be
        // reported synchronously.
        assertEquals("-1", result.get().optString("code"));
    }
}
