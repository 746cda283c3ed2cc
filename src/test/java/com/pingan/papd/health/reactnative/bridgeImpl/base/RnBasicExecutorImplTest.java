/*
 * Tests RnBasicExecutorImpl once it is registered in RnBasicExecutors. Requests sent through
 * ApiDispatcher either reach the stub gateway or are rejected, and RNStatusBar calls made with no
 * RN screen still settle their promise. send builds a request with method, sequence and empty
 * params, passes a RecordingPromise, and polls until the promise settles or ten seconds pass.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rn.pajk.com.basemodules.bridge.RnBasicExecutors;
import rn.pajk.com.basemodules.nativemodule.ApiDispatcher;
import rn.pajk.com.basemodules.nativemodule.RNStatusBar;

@RunWith(RobolectricTestRunner.class)
public class RnBasicExecutorImplTest {

    private static RnHost.RecordingPromise send(ApiDispatcher api, String method) throws InterruptedException {
        WritableMap request = Arguments.createMap();
        // With a null method the _mt key is left out entirely, which is the request with no method
        // name.
        if (method != null) {
            request.putString("_mt", method);
        }
        request.putInt("_st", 0);
        request.putMap("_params", Arguments.createMap());
        RnHost.RecordingPromise promise = new RnHost.RecordingPromise();
        api.sendRequest(request, promise);
        // Ten-second deadline, idling the main looper on each pass; on timeout the unsettled
        // promise is returned and the asserts decide.
        long end = System.currentTimeMillis() + 10000;
        while (!promise.settled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return promise;
    }

    /** A page's API call goes through the health executor to the gateway; bad calls are rejected. */
    @Test
    public void rnApiCallsReachTheGatewayAndFailuresAreRejected() throws Exception {
        AppGateway.connect(RuntimeEnvironment.getApplication());
        RnBasicExecutors.register(new RnBasicExecutorImpl());
        RnHost host = new RnHost();
        ApiDispatcher api = new ApiDispatcher(host.context);
        api.initialize();

        RnHost.RecordingPromise ok = send(api, "healthcenter.getTimestamp");
        // A null code means the promise resolved. The value serves as the assertion message, so a
        // failure shows what came back.
        assertNull(ok.code);
        assertTrue(String.valueOf(ok.value), String.valueOf(ok.value).contains("standardTime"));

        // An unknown method under a known prefix is rejected with a code.
        assertNotNull(send(api, "health.noSuchMethod").code);
        // A request with no method settles without a value, and the test does not check whether it
        // was rejected.
        RnHost.RecordingPromise noName = send(api, null);
        assertTrue(noName.settled);
        assertNull(noName.value);
    }

    /** Outside an RN screen (a tab, or no screen) the status bar calls still answer JS. */
    @Test
    public void statusBarCallsAnswerOutsideAnRnScreen() {
        // The executor is registered here too, so this test does not depend on the other test's
        // registration.
        RnBasicExecutors.register(new RnBasicExecutorImpl());
        RNStatusBar bar = new RNStatusBar(new RnHost().context);
        bar.initialize();
        RnHost.RecordingPromise immersive = new RnHost.RecordingPromise();
        bar.openStatusBarImmersiveStyle(true, true, immersive);
        // With no RN activity, both calls resolve with false rather than leaving JS waiting.
        assertEquals(false, immersive.value);
        RnHost.RecordingPromise hidden = new RnHost.RecordingPromise();
        bar.hideStatusBar(hidden);
        assertEquals(false, hidden.value);
    }
}
