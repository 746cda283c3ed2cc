/*
 * Checks that the user centre fragment shows the logged-in user's nickname, minutes of sport and
 * latest weight from gateway data. It also checks that the settings icon opens the settings
 * screen, whose version row reflects the state the update service reports. The test seeds the
 * gateway's profile store and the user's run and healthy-data records, adds the fragment to a bare
 * FragmentActivity and waits for each field with settle. For the settings part it runs the update
 * service by hand from the intent the screen started, then scans the version row's texts.
 */
package com.ixrovo.goodfit.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.home.appupdate.AppUpdateService;
import com.ixrovo.goodfit.usercenter.settings.SettingsActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.RunMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsercenterFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 60 rounds, each sleeping 50 ms and advancing the main looper 100 ms, so delayed
     * posts also run. It does not assert, so the caller checks afterwards.
     */
    private static void settle(View root, int id, String want) throws Exception {
        for (int i = 0; i < 60 && !want.equals(text(root, id)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheUsersNameSportAndWeightAndOpensTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        long uid = AppGateway.login(app, "13800000081").uid;
        Gateway.User me = null;
        for (Gateway.User u : g.users()) {
            // The loop keeps the user whose id matches the login uid; if none matches, me stays
            // null and the record seeding below fails.
            me = u.id == uid ? u : me;
        }
        // The profile store maps a uid to string fields and is created if absent; nickName is
        // added for this user only.
        Map<Long, Map<String, String>> profiles = g.store("fituser.profile", HashMap::new);
        profiles.computeIfAbsent(uid, k -> new HashMap<>()).put("nickName", "Ann");
        RunMethods.Run run = new RunMethods.Run();
        // 1800 seconds of running is expected to show as 30 minutes of sport.
        run.duration = 1800;
        run.calories = 300;
        me.<RunMethods.Run>records("run.runs").add(run);
        // A WEIGHT entry of 61.5 stamped with the current time is the value the health field
        // should show.
        me.<Map<String, Object>>records("sport.healthyData").add(Gateway.map("dataType", "WEIGHT", "healthyValue", 61.5,
                "time", System.currentTimeMillis()));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UsercenterFragment centre = UsercenterFragment.newInstance("我");
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        View root = centre.getView();
        settle(root, R.id.tv_nick_name, "Ann");
        settle(root, R.id.tv_sport_time, "30");
        settle(root, R.id.tv_health_value, "61.5");
        assertEquals("Ann", text(root, R.id.tv_nick_name));
        assertEquals("30", text(root, R.id.tv_sport_time));
        assertEquals("61.5", text(root, R.id.tv_health_value));

        root.findViewById(R.id.iv_setting).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // the settings screen asks the update service for its state; the version row shows the answer
        Intent query = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), query.getComponent().getClassName());
        // startCommand with flags 0 and start id 1 runs the state query, and the idle delivers its
        // answer to the settings screen.
        Robolectric.buildService(AppUpdateService.class, query).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        StringBuilder shown = new StringBuilder();
        // The version text can sit in any TextView under the row, so all the texts are gathered
        // with separators and searched.
        collect(settings.findViewById(R.id.im_check_version), shown);
        assertEquals(true, shown.toString().contains(app.getString(R.string.current_version, version)));
    }

    /**
     * A depth-first walk that appends each TextView's text followed by a bar. It visits the
     * children of ViewGroups in order and skips all other views.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
