/*
 * Checks that the barcode scan screen fetches the showcases of the booth named in its launch
 * intent from an in-process gateway. It then checks that the screen shows the manual-entry
 * showcase's summary on its manual button. The booth is registered before launch, and the screen
 * is built from the exact intent that BarcodeActivity.launch starts, so the real launch path is
 * exercised.
 */
package com.pingan.papd.ui.activities.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.HealthMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarcodeActivityTest {

    @Test
    public void theScanScreenShowsWhatItsBoothOffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a silent phone: the scan screen loads no beep
        ((AudioManager) app.getSystemService(Application.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Registers the CALORIE_SCAN booth with a single showcase; the test expects the bizCode
        // scanning_manual to feed the manual button.
        Gateway g = AppGateway.connect(app);
        List<Map<String, Object>> showcases = new ArrayList<>();
        showcases.add(Gateway.map("bizCode", "scanning_manual", "summary", "手动输入", "operationContent", "pajk://manual"));
        HealthMethods.booths(g).put("CALORIE_SCAN", Gateway.map("code", "CALORIE_SCAN", "showcases", showcases));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes an empty string array as the last argument.
        BarcodeActivity.launch(caller, "CALORIE_SCAN", "test", new String[0]);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        BarcodeActivity activity = Robolectric.buildActivity(BarcodeActivity.class, intent).setup().get();
        TextView manual = activity.findViewById(R.id.btn_barcode_scanning_manual);
        // The showcases arrive asynchronously. The loop drains the main looper every 20 ms until
        // the button is visible or 10 s of wall-clock time pass; a timeout fails the assertions
        // below.
        long end = System.currentTimeMillis() + 10000;
        while (manual.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(View.VISIBLE, manual.getVisibility());
        // The button text comes from the showcase's summary field.
        assertEquals("手动输入", manual.getText().toString());
    }
}
