/*
 * Tests the sport-preference screen in both of its modes, chosen by the "from" extra: 0 for the
 * setup flow and 1 when opened from the settings. The gateway's PREFERENCE choices are seeded
 * first, so the list shows known rows. Saving writes one JSON entry per choice to the user's
 * config, and the reminder step opens. Helpers poll with looper idling, look up the profile
 * without changing the store, and find the tappable CheckedTextView inside a list row.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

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

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SportsPreferActivityTest {

    /** In the setup flow, a checked sport is saved as the user's preference and the reminder step opens. */
    @Test
    public void aCheckedSportIsSavedAndTheReminderStepOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138053");
        // Two choices, run and yoga, so the adapter must report exactly two items and the second
        // row is yoga.
        FituserMethods.configChoices(gateway).put("PREFERENCE",
                "[{\"name\":\"run\",\"description\":\"跑步\",\"icon\":\"run.png\"},{\"name\":\"yoga\",\"description\":\"瑜伽\",\"icon\":\"yoga.png\"}]");

        SportsPreferActivity screen = Robolectric.buildActivity(SportsPreferActivity.class,
                new Intent(app, SportsPreferActivity.class).putExtra("from", 0)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rc_prefer);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The RecyclerView creates no child views until it is measured and laid out. Without this,
        // getChildAt below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View next = screen.findViewById(R.id.btn_next);
        // Next stays disabled until at least one sport is checked.
        assertEquals(false, next.isEnabled());

        checkedText((ViewGroup) list.getChildAt(1)).performClick();
        assertEquals(true, next.isEnabled());
        next.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(SportsHintActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Gateway.User user = gateway.user(login.uid);
        JSONArray saved = new JSONArray(FituserMethods.config(gateway, user).get("PREFERENCE"));
        // optString gives "" both for a missing value and for an empty one, so the unchecked first
        // entry passes either way. The checked second entry must hold "1".
        assertEquals("", saved.getJSONObject(0).optString("value"));
        assertEquals("1", saved.getJSONObject(1).getString("value"));
        // The setup progress stored in the profile moves to "5"; this may arrive after the screen
        // change, hence the wait.
        waitFor(() -> "5".equals(profile(gateway, login.uid).get("step")));
    }

    /** Opened from the settings, the screen closes on the back key and on no other key. */
    @Test
    public void onlyTheBackKeyClosesTheScreenOpenedFromTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        AppGateway.login(app, "13800138055");
        FituserMethods.configChoices(gateway).put("PREFERENCE",
                "[{\"name\":\"run\",\"description\":\"跑步\",\"icon\":\"run.png\"}]");
        SportsPreferActivity screen = Robolectric.buildActivity(SportsPreferActivity.class,
                new Intent(app, SportsPreferActivity.class).putExtra("from", 1)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rc_prefer);
        waitFor(() -> list.getAdapter() != null);

        // A key other than back, here volume down, must not finish the screen.
        screen.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(false, screen.isFinishing());
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(true, screen.isFinishing());
    }

    private static Map<String, String> profile(Gateway gateway, long uid) {
        Map<Long, Map<String, String>> all = gateway.store("fituser.profile", HashMap::new);
        // getOrDefault hands back a fresh map without inserting it. For an unknown uid the wait
        // above keeps seeing no step, rather than changing the store.
        return all.getOrDefault(uid, new HashMap<>());
    }

    /**
     * Depth-first search for the first CheckedTextView under the group; returns null if there is
     * none.
     */
    private static View checkedText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof CheckedTextView ? child : child instanceof ViewGroup ? checkedText((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Sleeps 10 ms, then idles the looper, for at most 1000 rounds. The final assertion fails the
     * test on a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done.getAsBoolean());
    }
}
