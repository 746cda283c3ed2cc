/*
 * Checks that a FamilyDoctorServiceFragment page rebuilt by an activity recreation still shows the
 * showcases it was created with. FragmentManager recreates the fragment itself after the activity
 * is recreated, so the showcases and page settings given to newInstance have to survive through
 * the fragment's saved state or arguments rather than a live field.
 */
package com.pingan.papd.hmp.adapter.v8.service;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.OPMShowcase;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyDoctorServiceFragmentTest {

    @Test
    public void aPageRebuiltAfterRotationStillShowsItsServices() {
        // Six showcases titled "Service 0" to "Service 5"; only a slice of them belongs to the
        // page under test.
        List<OPMShowcase> showcases = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            OPMShowcase showcase = new OPMShowcase();
            showcase.title = "Service " + i;
            showcases.add(showcase);
        }
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // With the arguments 1 and 4, the test expects the first slot to take showcase 4 (1 × 4).
        // Only showcases 4 and 5 exist from there, so the third slot is left without one.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FamilyDoctorServiceFragment.newInstance(1, showcases, 4), "page")
                .commitNow();

        // Destroys the activity and builds a new one from saved state; the tag "page" is how the
        // recreated fragment is found again.
        controller.recreate();

        View page = controller.get().getSupportFragmentManager().findFragmentByTag("page").getView();
        View first = page.findViewById(R.id.item_layout_1);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Service 4", ((TextView) first.findViewById(R.id.desc)).getText().toString());
        assertEquals("Service 5", ((TextView) page.findViewById(R.id.item_layout_2).findViewById(R.id.desc)).getText().toString());
        // An empty slot is INVISIBLE rather than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.item_layout_3).getVisibility());
        controller.pause().stop().destroy();
    }
}
