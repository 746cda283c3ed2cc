/*
 * Opens ModifyNickNameActivity with type 1 and the value "Runner", then checks the edit. A valid
 * new name is handed back with RESULT_OK when the more view is tapped. A name that is too short,
 * too long or contains special characters shows its error, hides the more view and leaves the
 * screen open.
 */
package com.pingan.papd.ui.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

    /**
     * Each test builds a fresh activity with the same extras, so no state from one test carries
     * into another.
     */
    private ModifyNickNameActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNickNameActivity.class)
                .putExtra("type", 1).putExtra("value", "Runner");
        return Robolectric.buildActivity(ModifyNickNameActivity.class, intent).setup().get();
    }

    @Test
    public void aNewNicknameIsHandedBack() {
        ModifyNickNameActivity activity = open();
        ((EditText) activity.findViewById(R.id.post_comment_edittext)).setText("Runner2");

        // The more view acts as the save button, returning the edited text under "value".
        activity.getMoreView().performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Runner2", shadow.getResultIntent().getStringExtra("value"));
    }

    @Test
    public void tooShortTooLongOrOddNamesCannotBeSaved() {
        ModifyNickNameActivity activity = open();
        EditText edit = activity.findViewById(R.id.post_comment_edittext);
        TextView error = activity.findViewById(R.id.tv_error_hint);
        // Each row pairs an input with the error it must show: one character, 21 characters, and a
        // name with a space and an exclamation mark.
        String[][] cases = {
                {"R", activity.getString(R.string.error_nick_must_bigger_than_two)},
                {"R12345678901234567890", activity.getString(R.string.error_must_litter_than_tweety)},
                {"Run ner!", activity.getString(R.string.error_must_not_contain_spec_char)}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            assertEquals(c[1], error.getText().toString());
            assertEquals(View.GONE, activity.getMoreView().getVisibility());
            // The click reaches the view's listener even while it is hidden. So this checks that
            // the screen refuses to close, not only that the button is hidden.
            activity.getMoreView().performClick();
            assertTrue(!activity.isFinishing());
        }
    }
}
