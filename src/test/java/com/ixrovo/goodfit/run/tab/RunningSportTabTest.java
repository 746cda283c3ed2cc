package com.ixrovo.goodfit.run.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunningSportTabTest {

    private static String types(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(list.getAdapter().getItemViewType(i)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void listsGpsAndRunningFloorsAndTheOutdoorMapFloorForOutdoorRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RunningSportTab tab = (RunningSportTab) RunningSportTab.getRunningSportView().createComponent(activity);
        activity.setContentView(tab);
        tab.setState(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        // the running floor starts on its outdoor tab, which adds the map floor under it
        assertEquals("1 2 8", types(list));
        list.findViewById(R.id.fl_burn_fat_tab).performClick();
        assertEquals("1 2", types(list));
    }
}
