package com.pingan.plugin.rn.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadStoreModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNKLocalStore2ImplTest {

    /** A record without sourceDir is refused through the promise, with the reason. */
    @Test
    public void saveWithoutSourceDirRejectsWithTheReason() {
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) ->
                JKNDownloadStoreModule.RN_NAME.equals(module) ? new RNKLocalStore2Impl() : null);
        try {
            JKNDownloadStoreModule module = new JKNDownloadStoreModule(new RnHost().context);
            module.initialize();
            WritableMap record = Arguments.createMap();
            record.putString("sourceId", "c1");
            RnHost.RecordingPromise promise = new RnHost.RecordingPromise();
            module.save(record, promise);
            assertTrue(promise.settled);
            assertEquals("sourceDir is not", promise.message);
        } finally {
            RNBridgeManager.setObjectPool(null);
        }
    }
}
