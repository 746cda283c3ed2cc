/*
 * Opens SendCommentActivity with a MINIMUM_SIZE extra, types into its RestrictEditTextView and
 * taps send. An accepted comment is returned trimmed with RESULT_OK under the DATA extra. A
 * comment shorter than the minimum after trimming is refused with a toast, and the screen stays
 * open.
 */
package com.pingan.papd.ui.activities.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendCommentActivityTest {

    /**
     * The minimum length is passed the way a caller passes it, as the MINIMUM_SIZE extra; 0
     * accepts any text.
     */
    private SendCommentActivity open(int minimumSize) {
        Intent intent = new Intent().putExtra(SendCommentActivity.MINIMUM_SIZE, minimumSize);
        return Robolectric.buildActivity(SendCommentActivity.class, intent).setup().get();
    }

    private void send(SendCommentActivity activity, String text) {
        // The editable field is nested inside the RestrictEditTextView, so the text is set on its
        // inner EditText.
        RestrictEditTextView input = activity.findViewById(R.id.msg_text);
        ((EditText) input.getEditText()).setText(text);
        activity.findViewById(R.id.msg_send).performClick();
    }

    @Test
    public void sendReturnsTheTrimmedComment() {
        SendCommentActivity activity = open(0);

        send(activity, "  nice post  ");

        // Finishing is what returns the result to the caller, so the result is checked only after
        // the screen closes.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("nice post", shadowOf(activity).getResultIntent().getStringExtra(SendCommentActivity.DATA));
    }

    @Test
    public void aCommentUnderTheMinimumIsRefused() {
        SendCommentActivity activity = open(5);

        // "  hi  " trims to two characters, below the minimum of 5, so the comment is refused; the
        // raw text is six characters long, which shows that the length is measured after trimming.
        send(activity, "  hi  ");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.square_comment_min_length), ShadowToast.getTextOfLatestToast());
    }
}
