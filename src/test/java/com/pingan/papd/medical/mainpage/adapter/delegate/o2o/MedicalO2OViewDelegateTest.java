/*
 * Checks the O2O city floor of the medical page: the gateway is given one served city with a
 * radius, a GPS fix inside that radius is simulated and requested before the screen opens, and the
 * floor is polled until it shows the city name. The test checks the shortened city name, the
 * booth's content and action texts, and that tapping the floor opens the city's business link. A
 * @Before step clears the location provider's static instance so it is rebuilt for this test's
 * Application.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.o2o;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalPageScreen;
import com.pingan.location.GaoDeLocationServiceProvider;
import com.pingan.utils.LocationUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MedicalO2OViewDelegateTest {

    private MedicalPageScreen screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    @Before
    public void freshLocationProvider() throws Exception {
        // the provider keeps the LocationManager of the first Application it saw (another test's)
        Field instance = GaoDeLocationServiceProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static makes the next use build a provider for the current Application.
        instance.set(null, null);
    }

    @Test
    public void theO2OFloorShowsTheServedCityOfTheLocationAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007063");
        SportMethods.clearPage(g, "phys-consult-pd");
        // A 50km radius around the city point; the fix below is 0.01 degrees off in each
        // direction, roughly 1.5km away and so inside it.
        HealthMethods.o2oCities(g).add(Gateway.map("name", "Hangzhou", "businessUrl", "pajk://o2o/hangzhou",
                "latitude", 30.27, "longitude", 120.15, "radiusKm", 50));
        SportMethods.placeBooth(g, "phys-consult-pd", "o2o", "{\"widgetClassType\":\"widgetclass-o2ocity\","
                + "\"contentClassType\":\"contentclass-o2ocity\",\"widgetContent\":{\"content\":\"Medicine in 30 minutes\","
                + "\"actionContent\":\"Order\"}}");
        // Granted before the location request so the lookup can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to listeners on the GPS provider and keeps it
        // as the last known location.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        new LocationUtil(app).requestLocation(app);
        // The main looper runs two seconds of simulated time so the fix is delivered before the
        // screen opens and the floor asks for a city.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        screen = MedicalPageScreen.open();
        screen.settle(() -> MedicalPageScreen.hasText(screen.find(R.id.tv_o2o_city)));
        TextView city = screen.find(R.id.tv_o2o_city);
        // the city's name is cut after four characters
        assertEquals("Hang...", city.getText().toString());
        // The city text's grandparent is the floor, which holds the content and action texts and
        // takes the tap.
        View floor = (View) city.getParent().getParent();
        assertEquals("Medicine in 30 minutes", ((TextView) floor.findViewById(R.id.tv_o2o_content)).getText().toString());
        assertEquals("Order", ((TextView) floor.findViewById(R.id.tv_right_desc)).getText().toString());

        floor.performClick();
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("pajk://o2o/hangzhou", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
