/*
 * Checks that, after ReactBaseModules.registerModules, ReactModulesPackage yields the base native
 * modules and view managers, found by name, and that calls on RNNavigator are forwarded to the
 * executor registered with RnBasicExecutors. The recording executor stores each init and invoke as
 * an Object array in calls, so the test reads the module name, method name and arguments back in
 * call order.
 */
package rn.pajk.com.basemodules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.base.ReactModulesPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rn.pajk.com.basemodules.bridge.RnBasicExecutorInterface;
import rn.pajk.com.basemodules.bridge.RnBasicExecutors;
import rn.pajk.com.basemodules.nativemodule.RNNavigator;

@RunWith(RobolectricTestRunner.class)
public class ReactBaseModulesTest {

    @Test
    public void theBaseModulesReachReactAndTheirCallsReachTheExecutors() {
        final List<Object[]> calls = new ArrayList<>();
        RnBasicExecutors.register(new RnBasicExecutorInterface() {
            public void init(ReactApplicationContext context) {
                calls.add(new Object[]{"init"});
            }

            public void destroy(ReactApplicationContext context) {
            }

            public void invoke(String moduleName, String methodName, Object... params) {
                calls.add(new Object[]{moduleName, methodName, params});
            }
        });
        ReactBaseModules.registerModules();
        RnHost host = new RnHost();
        // Stays null when no RNNavigator is created, and the test then fails with a
        // NullPointerException at initialize.
        RNNavigator navigator = null;
        Set<String> names = new HashSet<>();
        for (NativeModule module : new ReactModulesPackage().createNativeModules(host.context)) {
            names.add(module.getName());
            if (module instanceof RNNavigator) {
                navigator = (RNNavigator) module;
            }
        }
        for (ViewManager manager : new ReactModulesPackage().createViewManagers(host.context)) {
            names.add(manager.getName());
        }
        assertTrue(names.containsAll(java.util.Arrays.asList("ApiDispatcher", "RNScheme", "LocalMessageAndroid", "RNSVGCircle", "PickerView")));

        // initialize leaves the init record at calls[0], so the openNewRNView record lands at
        // index 1.
        navigator.initialize();
        navigator.openNewRNView("keep-rn", "Home", "HomePage", "tag1", Arguments.createMap(), true);
        assertEquals("init", calls.get(0)[0]);
        Object[] call = calls.get(1);
        assertEquals("RNNavigator", call[0]);
        assertEquals("openNewRNView", call[1]);
        // Only the four string arguments are compared; the map and the boolean that follow them
        // are not checked.
        assertArrayEquals(new Object[]{"keep-rn", "Home", "HomePage", "tag1"}, java.util.Arrays.copyOf((Object[]) call[2], 4));
    }
}
