/*
 * Runs the pedometer singleton against a simulated step-counter sensor. The test connects the
 * gateway, fills it with the sample data, runs the app's deferred init and logs in, then waits for
 * the login's gray settings to turn on the upload at each thousand and the transparent-activity
 * switch. The first reading is the baseline: 1000 then 1520 leaves 520 steps in this hour's row
 * and nothing sent. A reading of 2100 makes 1100 steps, past a thousand, and the upload follows.
 * The @After clears the listener field, the filled stores and the three switches, because the
 * singleton and the prefs outlive the test.
 */
package com.ixrovo.pedometer.coremodule.stepcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.ixrovo.pedometer.coremodule.newdata.NewStepDBManager;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.CoreMethods;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.GatewaySample;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.PriDocApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewPedometerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Gateway g;
    /**
     * Starts empty, so the cleanup loop does nothing if the sample was never filled.
     */
    private List<String> filled = new ArrayList<>();

    @After
    public void stopCounting() {
        // Clears the singleton's stepListener by reflection, so the next test does not inherit
        // this one's listener.
        ReflectionHelpers.setField(NewPedometer.getInstance(), "stepListener", null);
        for (String name : filled) {
            g.putStore(name, null);
        }
        // the switches that the sample's gray settings turned on
        NewPedometer.getInstance().setSyncPerThousandEnabled(app, false);
        NewPedometer.getInstance().setTransparentActivityDisabled(app, false);
        SharedPreferenceUtil.putBoolean(app, "others", "enable_rym_proxy", false);
    }

    /**
     * After the start and a login, the sample's gray settings switch the upload at each thousand on:
     * the sensor's steps keep this hour's row, and passing a thousand sends them.
     */
    @Test
    public void stepsPastAThousandAreSentAndThisHoursRowFollowsThem() throws Exception {
        g = AppGateway.connect(app);
        filled = GatewaySample.fill(g);
        ((PriDocApplication) app).initDeferred();
        long uid = AppGateway.login(app, "13800000023").uid;
        NewPedometer pedometer = NewPedometer.getInstance();
        // the login's gray settings, both the app's and the pedometer's by the user's id
        waitFor(() -> pedometer.isSyncPerThousandEnabled(app) && pedometer.isTransparentActivityDisabled(app));
        pedometer.setTimeCorrect(true);
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Added to the shadow manager before startStepService, so the step counter is already
        // there when counting starts.
        shadowOf(manager).addSensor(sensor);
        pedometer.startStepService(app);

        // 1000 sets the baseline, so 1520 counts as 1520 − 1000 = 520 steps.
        for (float reading : new float[]{1000, 1520}) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{reading}).build());
        }
        long now = System.currentTimeMillis();
        // Start of the current hour in epoch milliseconds: for example 10:25:00 gives 10:00:00
        // (hours cut in UTC).
        long hour = now - now % (60 * 60 * 1000);
        assertEquals(520, NewStepDBManager.queryWalkDataInfoPerHour(app, hour, hour).get(0).stepCount);
        // 520 is below a thousand, so nothing has been sent yet.
        assertTrue(CoreMethods.walkData(g.user(uid)).isEmpty());

        // 2100 − 1000 = 1100 passes a thousand, which triggers the upload.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{2100}).build());
        List<Map<String, Object>> rows = CoreMethods.walkData(g.user(uid));
        // The wait re-reads this same list, so it relies on the gateway adding rows to the list it
        // returned.
        waitFor(() -> !rows.isEmpty());
        // a run that crosses the hour sends the last hour's row too: this hour's is the latest
        Map<String, Object> latest = Collections.max(rows, Comparator.comparingLong(row -> (Long) row.get("time")));
        assertEquals(1100, latest.get("stepCount"));
    }

    /**
     * Idles the main looper every 20 ms for up to 15 s, then asserts the condition once more, so a
     * timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
