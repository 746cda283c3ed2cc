/*
 * Tests the reminder step that ends the setup flow. Saving stores a seven-entry JSON array under
 * the user's "REMIND" config in the gateway and then starts the home action. Picking a time in the
 * dialog updates the shown text. The first test polls for the started intent while idling the
 * looper. The second finds the dialog's two NumberPickers by walking its view tree.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.FituserMethods;
import com.ixrovo.stub.gateway.Gateway;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportsHintActivityTest {

    /** The checked days get the reminder time; the others go without, and home opens. */
    @Test
    public void theCheckedDaysAreSavedWithTheTimeAndHomeOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138054");

        SportsHintActivity screen = Robolectric.buildActivity(SportsHintActivity.class,
                new Intent(app, SportsHintActivity.class)).setup().get();
        // Clicking ct_w7 leaves the seventh entry without a value, as asserted below; the other
        // entries keep the time.
        screen.findViewById(R.id.ct_w7).performClick();
        screen.findViewById(R.id.btn_ok).performClick();

        Intent home = null;
        // Polls up to 1000 rounds of 10 ms, idling the looper each time, until the home intent
        // appears. If none appears, home stays null and the next line fails.
        for (int i = 0; i < 1000 && home == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("action_scheme_open_home", home.getAction());
        // The stored REMIND value is a JSON array with one object per day; a day that has a time
        // carries it under "value".
        JSONArray days = new JSONArray(FituserMethods.config(gateway, gateway.user(login.uid)).get("REMIND"));
        assertEquals(7, days.length());
        assertEquals("19:25", days.getJSONObject(0).getString("value"));
        assertEquals("19:25", days.getJSONObject(5).getString("value"));
        assertFalse(days.getJSONObject(6).has("value"));
    }

    /** The time chosen in the picker is shown as it is saved, the hour and the minute in two digits. */
    @Test
    public void theChosenTimeIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        SportsHintActivity screen = Robolectric.buildActivity(SportsHintActivity.class,
                new Intent(app, SportsHintActivity.class)).setup().get();
        screen.findViewById(R.id.text_time).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        // Pickers are collected in depth-first view order; the test takes the first as the hour
        // and the second as the minute.
        findPickers(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(9);
        // Hour 9 and minute 5 must be shown zero-padded as "09:05".
        pickers.get(1).setValue(5);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("09:05", ((TextView) screen.findViewById(R.id.text_time)).getText().toString());
    }

    /**
     * Recursive depth-first search: a NumberPicker is collected without looking inside it, and any
     * other ViewGroup is searched child by child.
     */
    private static void findPickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
