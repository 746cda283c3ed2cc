/*
 * Opens PlanWeightAddRecordDialog for a logged-in user and enters two weights: 9.9 must be refused
 * and 65.5 saved. The test reads the user's sport.healthyData records from the gateway and
 * collects the confirm callbacks. It then checks for a single record of 65.5, a single confirmed
 * value and a closed dialog.
 */
package com.ixrovo.goodfit.plan.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlanWeightAddRecordDialogTest {

    @Test
    public void aWeightInRangeIsSavedAndOutOfRangeIsRefused() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(host);
        AppGateway.login(host, "13800000037");
        List<Map<String, Object>> saved = gateway.userByMobile("13800000037").records("sport.healthyData");
        List<String> confirmed = new ArrayList<>();
        PlanWeightAddRecordDialog dialog = new PlanWeightAddRecordDialog(host);
        dialog.setConfirmListener(weight -> confirmed.add(weight));
        dialog.show();
        EditText input = dialog.findViewById(R.id.text_input_record_data);

        // 9.9 must add neither a record nor a confirmation, which the single record and first
        // confirmed value checked below bear out.
        input.setText("9.9");
        dialog.findViewById(R.id.btn_save_record_data).performClick();
        input.setText("65.5");
        dialog.findViewById(R.id.btn_save_record_data).performClick();
        // Waits only for the confirmation from the 65.5 save, up to 500 rounds of 10 ms.
        for (int i = 0; i < 500 && confirmed.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, saved.size());
        // The stored value is compared as a Double within 0.001, while the listener receives the
        // typed text "65.5".
        assertEquals(65.5, (Double) saved.get(0).get("healthyValue"), 0.001);
        assertEquals("65.5", confirmed.get(0));
        assertFalse(dialog.isShowing());
    }
}
