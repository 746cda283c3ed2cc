/*
 * Checks that the module passes train-complete events from the default EventBus to JS with their
 * course id, and stops after onCatalystInstanceDestroy. Each event is read right after it is
 * posted, so the test relies on delivery having happened by then.
 */
package com.pingan.plugin.rn.traincompete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.RnHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class RNRunTrainCompletedModuleTest {

    @Test
    public void aFinishedTrainReachesJsUntilTheInstanceEnds() {
        RnHost host = new RnHost();
        RNRunTrainCompletedModule module = new RNRunTrainCompletedModule(host.context);
        // Called before the first post; an event is expected only after this.
        module.initialize();

        EventBus.getDefault().post(new TrainCompleteEvent("course-7"));
        ReadableMap sent = (ReadableMap) host.event(RNRunTrainCompletedModule.EVENT_NAME);
        assertEquals("course-7", sent.getString("courseId"));

        // After this call the module must stop forwarding posts, so course-8 produces no event.
        module.onCatalystInstanceDestroy();
        host.events.clear();
        EventBus.getDefault().post(new TrainCompleteEvent("course-8"));
        assertNull(host.event(RNRunTrainCompletedModule.EVENT_NAME));
    }
}
