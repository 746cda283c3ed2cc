/*
 * Tests that HealthO2OView picks the O2O city whose area holds the phone's last known location,
 * and that a load whose location lookups fail leaves the view hidden without blocking a later
 * load. Cities go into the stub gateway with a centre and a radius in km. placeThePhoneNearWuxi
 * grants location permissions and sets a GPS fix, loadUntilShown polls until the view is visible,
 * and freshLocationProvider resets the provider singleton before each test.
 */
package com.pingan.papd.health.homepage.widget.healtho2o;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;
import com.pingan.location.GaoDeLocationServiceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HealthO2OViewTest {

    /** The location provider is a process singleton: this test's application must get its own. */
    @Before
    public void freshLocationProvider() throws Exception {
        // Sets the static field instance to null by reflection. If the field is renamed, this
        // throws NoSuchFieldException and every test fails in setup.
        Field instance = GaoDeLocationServiceProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void floorShowsTheO2OCityServingThePhonesLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        HealthMethods.o2oCities(g).add(Gateway.map("name", "Hefei", "businessUrl", "pajk://o2o/hf",
                "latitude", 31.82, "longitude", 117.23, "radiusKm", 40));
        // A second city makes the choice real. The fix at 31.55, 120.25 is about 0.06 degrees from
        // the Wuxi centre, roughly 9 km and inside its 30 km. It is about 3 degrees of longitude
        // from Hefei, close to 290 km and far outside that city's 40 km.
        HealthMethods.o2oCities(g).add(Gateway.map("name", "Wuxi", "businessUrl", "pajk://o2o/wx",
                "latitude", 31.49, "longitude", 120.31, "radiusKm", 30));
        placeThePhoneNearWuxi(app);

        HealthO2OView view = new HealthO2OView(app);
        loadUntilShown(view);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Wuxi", ((TextView) view.findViewById(R.id.tv_o2o_city)).getText().toString());
    }

    /** A location that fails ends the request, so the next load asks again and shows the city. */
    @Test
    public void theNextLoadAfterAFailedLocationShowsTheCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        HealthMethods.o2oCities(g).add(Gateway.map("name", "Wuxi", "businessUrl", "pajk://o2o/wx",
                "latitude", 31.49, "longitude", 120.31, "radiusKm", 30));
        HealthO2OView view = new HealthO2OView(app);
        // no location permission yet, so every fix of this load fails
        view.startLoading(false);
        // Runs all main-looper tasks scheduled within one minute of looper time, so the failing
        // load is over before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(View.GONE, view.getVisibility());

        // Permission and a fix are granted only now, and the same view instance loads again.
        placeThePhoneNearWuxi(app);
        loadUntilShown(view);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Wuxi", ((TextView) view.findViewById(R.id.tv_o2o_city)).getText().toString());
    }

    /** The phone may be located, and its last fix is near Wuxi. */
    private static void placeThePhoneNearWuxi(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.55);
        here.setLongitude(120.25);
        here.setTime(System.currentTimeMillis());
        // Enables GPS and sets its last known fix on the shadow LocationManager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Same polling as the other floor tests: up to 500 passes of 10 ms, returning quietly on
     * timeout.
     */
    private static void loadUntilShown(HealthO2OView view) throws InterruptedException {
        view.startLoading(false);
        for (int i = 0; i < 500 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
