/*
 * Sends push broadcasts through the real receiver and records the PluginBusEvents this test object
 * receives while it is registered on the default EventBus. A message addressed to the host app
 * with type "0" turns the H5 view flag on and posts two events. A message addressed to any other
 * app id changes nothing and posts nothing. Setup initialises the SDK and resets the flag before
 * registering, and teardown unregisters.
 */
package com.pingan.anydoor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    /**
     * Keeps events in the order they arrive, so the indexes asserted below follow the order of
     * posting.
     */
    private final List<PluginBusEvent> events = new ArrayList<PluginBusEvent>();

    /**
     * Called by the bus for each PluginBusEvent while this instance is registered.
     */
    public void onEventMainThread(PluginBusEvent event) {
        events.add(event);
    }

    @Before
    public void start() {
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "PA00200000000_01_APP";
        info.environment = "stg";
        PAAnydoor.getInstance().initAnydoorInfo(RuntimeEnvironment.getApplication(), info, new YztLoginSdkBean("11013", ""));
        // Resets the flag so that one test can see it flip on and the other can see it stay off.
        ViewConfig.getInstance().isH5View = false;
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregisters so that this instance receives no events once its test is over.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nests the anydoor payload as a JSON string inside ex, then wraps it as message_string in the
     * push action broadcast.
     */
    private void push(String appId, String type, String msg) throws Exception {
        JSONObject anydoor = new JSONObject().put("appId", appId).put("type", type).put("msg", msg);
        JSONObject message = new JSONObject().put("ex", new JSONObject().put("anydoor", anydoor.toString()));
        Intent intent = new Intent("android.adpushservice.action.media.MESSAGE");
        intent.putExtra("message_string", message.toString());
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receiver and anything it posts to the main thread before the assertions read
        // the state.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchMessageTurnsTheWebFrameOnAndReachesThePage() throws Exception {
        push("PA00200000000_01_APP", "0", "1");
        assertTrue(ViewConfig.getInstance().isH5View);
        // The first event carries a String[] parameter whose first element is "pushMsg", and a
        // second event follows it.
        assertEquals(65, events.get(0).getType());
        assertEquals("pushMsg", ((String[]) events.get(0).getParam())[0]);
        assertEquals(47, events.get(1).getType());
    }

    @Test
    public void messageForAnotherAppIsDropped() throws Exception {
        push("PA09900000000_01_OTHER", "0", "1");
        assertFalse(ViewConfig.getInstance().isH5View);
        // Neither the flag nor the event list changes for a foreign app id.
        assertTrue(events.isEmpty());
    }
}
