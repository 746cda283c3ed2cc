/*
 * Checks that the React Native props module answers build settings by name through the host's
 * object pool and rejects unknown names with code "-1". The pool is set to give this module's
 * implementation for its name only. The module is then made on a test host context and initialized
 * before it is called.
 */
package com.pingan.papd.medrn.impl.config;

import static org.junit.Assert.assertEquals;

import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.config.JKNPropsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNMedPropsModuleImplTest {

    @Test
    public void jsReadsBuildSettingsByNameAndUnknownNamesAreRejected() {
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) ->
                JKNPropsManager.RN_NAME.equals(module) ? new RNMedPropsModuleImpl() : null);
        // initialize() must come before any call, since the module is built through the pool
        // registered above.
        JKNPropsManager module = new JKNPropsManager(new RnHost().context);
        module.initialize();

        RnHost.RecordingPromise id = new RnHost.RecordingPromise();
        module.getBuildConfig("APPLICATION_ID", id);
        // The application id is read from the build settings.
        assertEquals("com.ixrovo.iwear", id.value);

        RnHost.RecordingPromise unknown = new RnHost.RecordingPromise();
        module.getBuildConfig("NO_SUCH_SETTING", unknown);
        // An unknown name is rejected with code "-1" rather than resolved with a value.
        assertEquals("-1", unknown.code);
    }
}
