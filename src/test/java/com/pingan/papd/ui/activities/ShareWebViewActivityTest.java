/*
 * Opens ShareWebViewActivity with the is_recommand_awards extra set. It checks that the custom
 * action-bar title shows the invite-code label and that tapping the label starts
 * InviteCodeActivity.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.scan.InviteCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareWebViewActivityTest {

    @Test
    public void theRecommendationPageOffersTheInviteCodeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // With this flag true, the test expects the extra text in the title bar to become the
        // invite-code entry.
        Intent intent = new Intent(context, ShareWebViewActivity.class).putExtra("is_recommand_awards", true);
        ShareWebViewActivity activity = Robolectric.buildActivity(ShareWebViewActivity.class, intent).setup().get();

        // The label is in the action bar's custom view, not in the activity's content view, so it
        // is found through getSupportActionBar.
        TextView inviteCode = activity.getSupportActionBar().getCustomView().findViewById(R.id.hybrid_title_more_text);
        assertEquals(context.getString(R.string.share_invite_code), inviteCode.getText().toString());
        inviteCode.performClick();
        // Only the class name of the started component is compared; the extras of that intent are
        // not checked.
        assertEquals(InviteCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
