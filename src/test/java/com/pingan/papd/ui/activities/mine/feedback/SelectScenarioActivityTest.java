/*
 * Adds three feedback categories to the gateway, opens the top category list with parent 0, and
 * waits for its adapter. It checks the partition row between groups and that a parent row starts a
 * sub-list for its id. It also checks that a leaf row starts FeedbackActivity, and that submitting
 * that form finishes with RESULT_OK and records the text and category id on the gateway. waitFor
 * polls the main looper for results that arrive from other threads.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The feedback categories come from the gateway, parted by group; a category without
 * sub-categories opens the form, whose feedback reaches the gateway and closes the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectScenarioActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackOnACategoryIsSent() {
        Gateway g = AppGateway.connect(context);
        // 9102 is added under 9101, so only 9101 has sub-categories. 9103 is top-level with a
        // different last argument from 9101, which puts it in a separate group.
        PapduiMethods.addFeedbackCategory(g, 9101, 0, "Using the app", 1);
        PapduiMethods.addFeedbackCategory(g, 9102, 9101, "It closes by itself", 1);
        PapduiMethods.addFeedbackCategory(g, 9103, 0, "My account", 2);

        SelectScenarioActivity top = Robolectric.buildActivity(SelectScenarioActivity.class,
                SelectScenarioActivity.createIntent(context, 0, null)).setup().get();
        ListView list = top.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        // the two groups are parted by a partition row
        assertEquals(3, adapter.getCount());
        assertTrue(!adapter.isEnabled(1));

        // a category with sub-categories opens their list
        adapter.getView(0, null, list).performClick();
        // Row 0 is 9101, which has a child, so the started intent carries 9101 as key_parent_id.
        Intent sub = shadowOf(top).getNextStartedActivity();
        assertEquals(9101, sub.getLongExtra("key_parent_id", 0));

        // one without opens the form
        adapter.getView(2, null, list).performClick();
        // Row 2 is 9103, which has no children, so the started intent is the feedback form.
        Intent form = shadowOf(top).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("I cannot change my phone number");
        activity.findViewById(R.id.feedback_submit).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The last feedback recorded is the one just sent. Earlier ones on the same gateway are
        // ignored.
        Map<String, Object> sent = PapduiMethods.feedbacks(g).get(PapduiMethods.feedbacks(g).size() - 1);
        // The id is recorded as a long, so the expected value must be 9103L; an Integer 9103 would
        // not be equal to it.
        assertEquals(9103L, sent.get("categoryId"));
        assertEquals("I cannot change my phone number", sent.get("content"));
    }

    /**
     * Polls until done returns true or ten seconds pass, draining the main looper and sleeping 20
     * ms each round. It returns quietly on a timeout or an interrupt, leaving the asserts that
     * follow to fail.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
