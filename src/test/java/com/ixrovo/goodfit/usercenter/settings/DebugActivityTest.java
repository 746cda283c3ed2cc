/*
 * Exercises the debug preference screen. Both tests build DebugActivity and find rows in the
 * ListView's adapter by their title text. One test checks that the rows exist; the other clicks
 * toggle rows and reads the stored values back from the default SharedPreferences. Rows are looked
 * up by title rather than by a fixed index, so their order in the list does not matter to the
 * tests.
 */
package com.ixrovo.goodfit.usercenter.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Returns the position of the first Preference whose title, turned into a string, equals
     * title, or -1 when none matches. Adapter items that are not Preferences are skipped.
     */
    private static int position(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void showsItsPreferences() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        assertTrue(position(adapter, activity.getString(R.string.debug_pf_userid_title)) >= 0);
        assertTrue(position(adapter, activity.getString(R.string.debug_pf_gps_location_check)) >= 0);
        assertTrue(position(adapter, "RN预下载功能开关") >= 0);
    }

    @Test
    public void aToggleStoresItsValue() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // h5_cache reads true before any click, so a later false shows that the click changed it.
        assertTrue(prefs.getBoolean("h5_cache", false));

        int h5Cache = position(list.getAdapter(), activity.getString(R.string.debug_pf_h5_cache_title));
        // The click goes through the ListView's item click handling with a null view; the row
        // position is passed as both position and id.
        list.performItemClick(null, h5Cache, h5Cache);
        // Reading with true as the default means false can only come from a stored value, so the
        // click must have written the key.
        assertFalse(prefs.getBoolean("h5_cache", true));

        int preDownload = position(list.getAdapter(), "RN预下载功能开关");
        list.performItemClick(null, preDownload, preDownload);
        // The same default-true read proves that enable_rn_plugins_predownload was stored as false
        // by the click on its row.
        assertFalse(prefs.getBoolean("enable_rn_plugins_predownload", true));
    }
}
