/*
 * Calls the React Native module JKNQueryDoctorChatHistoryMessage with one request that leaves out
 * the page size and one that gives it as the text "2". Each call must return without throwing and
 * without settling its promise. The Android main thread scheduler is swapped for a TestScheduler
 * that is never advanced, so the result is never delivered; tearDown resets RxAndroidPlugins so
 * later tests get the real main scheduler again.
 */
package com.pingan.papd.medrn.impl.im;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNQueryDoctorChatHistoryMessage;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.PriDocApplication;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNQueryDoctorChatHistoryMessageImplTest {

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    @Test
    public void jsLoadsAChatWithThePageSizeLeftOutOrGivenAsText() {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        ((PriDocApplication) app).initDeferred(); // the start registers RNMedicalManager's bridges
        // the answer is built from React's native arrays, which need the device's library: held back
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> new TestScheduler());
        JKNQueryDoctorChatHistoryMessage module = new JKNQueryDoctorChatHistoryMessage(new RnHost().context);
        module.initialize();

        JavaOnlyMap noSize = new JavaOnlyMap();
        noSize.putDouble("doctorId", 2002);
        RnHost.RecordingPromise first = new RnHost.RecordingPromise();
        module.queryHistoryMessages(noSize, first);
        // An unsettled promise shows the call neither threw nor rejected at once when the page
        // size was missing.
        assertFalse(first.settled);

        JavaOnlyMap textSize = new JavaOnlyMap();
        textSize.putDouble("doctorId", 2002);
        // The page size is a string here rather than a number, and it must be accepted the same
        // way.
        textSize.putString("pageSize", "2");
        RnHost.RecordingPromise second = new RnHost.RecordingPromise();
        module.queryHistoryMessages(textSize, second);
        assertFalse(second.settled);
    }
}
