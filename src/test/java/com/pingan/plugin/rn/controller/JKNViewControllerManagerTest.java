/*
 * Checks that the manager answers true to whether a chat screen is on top only while that screen
 * is resumed. A real RNSocialIMActivity is built and resumed, and its resume is reported to the
 * host context. The answer is then read before and after the activity is paused.
 */
package com.pingan.plugin.rn.controller;

import static org.junit.Assert.assertEquals;

import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.RnHost.RecordingPromise;
import com.pingan.plugin.rn.page.RNSocialIMActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JKNViewControllerManagerTest {

    @Test
    public void isTopActivityAnswersWhetherAResumedChatScreenIsCurrent() {
        RnHost host = new RnHost();
        JKNViewControllerManager manager = new JKNViewControllerManager(host.context);
        ActivityController<RNSocialIMActivity> chat = Robolectric.buildActivity(RNSocialIMActivity.class).setup();
        // Reports the resume to the host context, which is the context the manager was built from.
        host.context.onResume(chat.get());

        RecordingPromise resumed = new RecordingPromise();
        // The first argument is empty here, so the answer turns on the activity's state alone.
        manager.RNIsTopActivity("", resumed);
        assertEquals(true, resumed.value);

        // Pausing the activity, without telling the host anything further, is enough to turn the
        // answer to false.
        chat.pause();
        RecordingPromise paused = new RecordingPromise();
        manager.RNIsTopActivity("", paused);
        assertEquals(false, paused.value);
    }
}
