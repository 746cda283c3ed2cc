package com.pingan.papd.medical.mainpage.adapter.delegate.o2o;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;
import com.ixrovo.stub.gateway.SportMethods;
import com.pingan.papd.medical.mainpage.MedicalMainPageFragment;
import com.pingan.location.GaoDeLocationServiceProvider;
import com.pingan.utils.LocationUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MedicalO2OViewDelegateTest {

    // the page's loads answer late: the screen is closed so that they reach no window in the next test
    private ActivityController<FragmentActivity> screen;

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void freshLocationProvider() throws Exception {
        // the provider keeps the LocationManager of the first Application it saw (another test's)
        Field instance = GaoDeLocationServiceProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theO2OFloorShowsTheServedCityOfTheLocationAndOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800007063");
        SportMethods.clearPage(g, "phys-consult-pd");
        HealthMethods.o2oCities(g).add(Gateway.map("name", "Hangzhou", "businessUrl", "pajk://o2o/hangzhou",
                "latitude", 30.27, "longitude", 120.15, "radiusKm", 50));
        SportMethods.placeBooth(g, "phys-consult-pd", "o2o", "{\"widgetClassType\":\"widgetclass-o2ocity\","
                + "\"contentClassType\":\"contentclass-o2ocity\",\"widgetContent\":{\"content\":\"Medicine in 30 minutes\","
                + "\"actionContent\":\"Order\"}}");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.16);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        new LocationUtil(app).requestLocation(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        FragmentActivity activity = (screen = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        MedicalMainPageFragment fragment = new MedicalMainPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.medical_main_page_list);

        TextView city = null;
        long end = System.currentTimeMillis() + 10000;
        while ((city == null || city.length() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; city == null && i < list.getChildCount(); i++) {
                city = list.getChildAt(i).findViewById(R.id.tv_o2o_city);
            }
            Thread.sleep(20);
        }
        // the city's name is cut after four characters
        assertEquals("Hang...", city.getText().toString());
        View floor = (View) city.getParent().getParent();
        assertEquals("Medicine in 30 minutes", ((TextView) floor.findViewById(R.id.tv_o2o_content)).getText().toString());
        assertEquals("Order", ((TextView) floor.findViewById(R.id.tv_right_desc)).getText().toString());

        floor.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("pajk://o2o/hangzhou", ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }
}
