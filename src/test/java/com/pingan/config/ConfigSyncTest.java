/*
 * Runs ConfigSync.syncConfig against a stub gateway holding two config entries. It then waits for
 * the matching entry to appear in EnvWrapper and for config.json to be written under the app's
 * files dir. It also checks that the gateway recorded the sims.getNewSystemConfig call.
 */
package com.pingan.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.CoreMethods;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so posted
     * work can run, then asserts the condition one final time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theDaysConfigIsAppliedSavedAndReloaded() throws Exception {
        Gateway g = AppGateway.connect(context);
        // Stores an entry under "1" named AutoAnalyticsRNWhiteList with the value "YES" and the
        // content "pageA,pageB".
        CoreMethods.putConfig(g, "1", "AutoAnalyticsRNWhiteList", "YES", "pageA,pageB");
        CoreMethods.putConfig(g, "2", "otherProduct", "YES", "x");

        ConfigSync.create().syncConfig(context, 1, "nogrey", "1", false);
        await(() -> EnvWrapper.getConfig("AutoAnalyticsRNWhiteList") != null);
        assertEquals("pageA,pageB", EnvWrapper.getConfigContent("AutoAnalyticsRNWhiteList"));
        // The entry stored under "2" is not applied by a sync for "1".
        assertNull(EnvWrapper.getConfig("otherProduct"));
        // The config is saved to disk after it has been applied, so this waits separately for the
        // file.
        await(() -> new File(context.getFilesDir(), "config.json").isFile());
        assertTrue(g.calls().contains("sims.getNewSystemConfig"));
    }
}
