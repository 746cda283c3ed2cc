/*
 * Builds the viewer with its own createIntent helper, reads its pager and adapter fields directly,
 * and reads the result the finishing activity leaves through Robolectric's shadow.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The big picture viewer opens on the chosen picture; its delete button drops the picture shown
 * and the caller gets the pictures that are left.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBigImageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deletingThePictureShownReturnsTheRest() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/pics/a.jpg", "/pics/b.jpg", "/pics/c.jpg"));
        // Index 1 makes b.jpg the first picture shown.
        Intent intent = PageBigImageActivity.createIntent(context, paths, 1, true, true);
        PageBigImageActivity activity = Robolectric.buildActivity(PageBigImageActivity.class, intent).setup().get();
        assertEquals(1, activity.imagePager.getCurrentItem());

        // The more icon in the title acts as delete here, and the idle lets any work from the
        // click run before the count is read.
        activity.findViewById(R.id.title_more_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.pagerAdapter.getCount());

        // Finishing hands the remaining list back as RESULT_OK. Deleting b.jpg at index 1 leaves
        // a.jpg and c.jpg in their original order.
        activity.finish();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/pics/a.jpg", "/pics/c.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(PageBigImageActivity.IMAGE_LIST_DATA_KEY));
    }
}
