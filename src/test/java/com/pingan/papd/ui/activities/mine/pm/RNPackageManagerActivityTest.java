/*
 * Checks that, once its switch is on, the package-manager screen lists only downloaded plugins
 * that are typed react_native and that it accepts. It also checks that the switch state is saved
 * in shared preferences. The plugin helper fakes a downloaded plugin in two steps: it creates a
 * folder for the plugin under the external "plugin" files directory, then writes a version and a
 * type into a preferences file named after the plugin id.
 */
package com.pingan.papd.ui.activities.mine.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RNPackageManagerActivityTest {

    /**
     * Uses commit rather than apply because commit writes synchronously, so the version and type
     * are stored before the activity is built and reads them.
     */
    private static void plugin(Context context, String id, String type) {
        new File(context.getExternalFilesDir("plugin"), id).mkdirs();
        context.getSharedPreferences(id, Context.MODE_PRIVATE).edit()
                .putString("biz_version", "12").putString("biz_plugin_type", type).commit();
    }

    @Test
    public void switchedOnItListsTheDownloadedRnPluginsOfTheWhiteList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Of these three plugins, the test expects only the first to be listed. The second is a
        // react_native plugin the screen must leave out, and the third has the type apk.
        plugin(app, "RN_GOFIT_Sport", "react_native");
        plugin(app, "RN_Not_Listed", "react_native");
        plugin(app, "RN_GOFIT_Suit", "apk");
        RNPackageManagerActivity activity = Robolectric.buildActivity(RNPackageManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rn_pkg_list);
        // While the switch is off, the list is empty even though qualifying plugins exist.
        assertEquals(0, list.getAdapter().getItemCount());

        ((SwitchCompat) activity.findViewById(R.id.rn_pkg_open)).setChecked(true);
        // The list fills asynchronously after the switch flips. Each round sleeps 10 ms, then
        // drains the main looper. It stops at the first item or after 300 rounds, about 3 s; a
        // timeout shows up as the count assertion below failing.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out at 480x800 before getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("RN_GOFIT_Sport", ((TextView) list.getChildAt(0).findViewById(R.id.plugin_id)).getText().toString());
        // The switch state is expected to be saved under this preferences name and key.
        assertTrue(SharedPreferenceUtil.getBoolean(app, "rn_chang_plugin_version_prefs", "rn_chang_plugin_version_open"));
    }
}
