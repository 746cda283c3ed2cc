/*
 * Checks that the React Native location module rejects the request without the location permission
 * and returns a place once it is granted. Its implementation comes from the host's object pool,
 * keyed by the module's name. The first call starts a permission screen, which is created and then
 * destroyed with no grant. The permissions are then granted and the call is made again.
 */
package com.pingan.papd.medrn.impl.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.location.JKNLocationManager;
import com.ixrovo.support.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNMedLocationManagerImplTest {

    @Test
    public void jsGetsThePlaceOnlyWithTheLocationPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) ->
                JKNLocationManager.RN_NAME.equals(module) ? new RNMedLocationManagerImpl() : null);
        // The module is made on a test host context and initialized before use, so that it takes
        // its implementation from the pool.
        JKNLocationManager module = new JKNLocationManager(new RnHost().context);
        module.initialize();

        RnHost.RecordingPromise refused = new RnHost.RecordingPromise();
        module.getLocation(refused);
        // The first call starts the permission screen; creating and destroying that screen with no
        // grant is what ends the request with a rejection.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
        // The rejection message is checked, not only that the request failed.
        assertEquals("Location permission is not granted", refused.message);

        // Both fine and coarse location are granted, so the second call needs no permission
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RnHost.RecordingPromise place = new RnHost.RecordingPromise();
        module.getLocation(place);
        // The result is a map with the place's coordinates and its city name.
        assertTrue(((ReadableMap) place.value).hasKey("latitude"));
        assertTrue(((ReadableMap) place.value).hasKey("cityName"));
    }
}
