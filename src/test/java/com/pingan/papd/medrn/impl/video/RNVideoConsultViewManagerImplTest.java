package com.pingan.papd.medrn.impl.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.plugin.video.JKNVideoConsultViewManager;
import com.pingan.plugin.rn.RNMedicalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNVideoConsultViewManagerImplTest {

    @Test
    public void jsHearsTheCallConnectOnlyWhileThePageIsResumed() {
        Application app = RuntimeEnvironment.getApplication();
        RNMedicalManager.init(app); // the host's bridge pool
        RnHost host = new RnHost();
        JKNVideoConsultViewManager module = new JKNVideoConsultViewManager(host.context);
        module.initialize();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        Intent connected = new Intent(RNVideoConsultViewManagerImpl.ACTION_VIDEO_CONNECT).putExtra("doctorId", 2002L);

        module.onHostResume();
        broadcasts.sendBroadcastSync(connected);
        assertEquals(2002, ((ReadableMap) host.event("VQCallConnectNotification")).getDouble("CallToUser"), 0);

        host.events.clear();
        module.onHostPause();
        broadcasts.sendBroadcastSync(connected);
        module.onHostResume();
        module.onCatalystInstanceDestroy();
        broadcasts.sendBroadcastSync(connected);
        assertNull(host.event("VQCallConnectNotification"));
    }
}
