/*
 * Checks the JS memory cache backed by RNLocalCacheImpl. A value put under a key is read back by
 * that key. An empty key is refused with result 1 and a reason. Clearing a key makes later reads
 * return an empty JSON object. Every call resolves a map, and the entry helper builds the key/val
 * argument map.
 */
package com.pingan.plugin.rn.mcache;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.mcache.JKNMemoryCacheModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNLocalCacheImplTest {

    @Test
    public void jsKeepsValuesByKeyAndEmptyKeysAreRefused() {
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) ->
                JKNMemoryCacheModule.RN_NAME.equals(module) ? new RNLocalCacheImpl() : null);
        // The pool above is set first, so the module can find its implementation by RN_NAME.
        JKNMemoryCacheModule module = new JKNMemoryCacheModule(new RnHost().context);
        module.initialize();

        RnHost.RecordingPromise put = new RnHost.RecordingPromise();
        module.put(entry("source1", "{\"userId\":\"123\"}"), put);
        assertEquals(0, ((ReadableMap) put.value).getInt("result"));

        RnHost.RecordingPromise get = new RnHost.RecordingPromise();
        module.get(entry("source1", null), get);
        assertEquals("{\"userId\":\"123\"}", ((ReadableMap) get.value).getString("data"));

        RnHost.RecordingPromise noKey = new RnHost.RecordingPromise();
        // An empty string counts as no key: the call resolves with result 1 and the "key is null"
        // reason.
        module.put(entry("", "x"), noKey);
        assertEquals(1, ((ReadableMap) noKey.value).getInt("result"));
        assertEquals("key is null", ((ReadableMap) noKey.value).getString("reason"));

        module.clear("source1", new RnHost.RecordingPromise());
        RnHost.RecordingPromise gone = new RnHost.RecordingPromise();
        module.get(entry("source1", null), gone);
        // A cleared key reads as the string {}, not as null.
        assertEquals("{}", ((ReadableMap) gone.value).getString("data"));
    }

    /**
     * Builds the argument map. val is left out entirely when null, which is how read requests are
     * shaped.
     */
    private static ReadableMap entry(String key, String val) {
        WritableMap map = Arguments.createMap();
        map.putString("key", key);
        if (val != null) {
            map.putString("val", val);
        }
        return map;
    }
}
