/*
 * Checks shared BaseActivity behaviour through a minimal subclass. The title bar gets the title
 * and a back button that finishes the screen, and the content view lands in the base layout's
 * content container. A loading dialog closes with the activity, and error codes choose between the
 * error page and a toast.
 */
package com.pingan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public and static so Robolectric can instantiate it. It sets its content before calling
     * setTitle and showBackView.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView body = new TextView(this);
            body.setText("body");
            setContentView(body);
            setTitle("Steps");
            showBackView();
        }
    }

    @Test
    public void aScreenGetsTheTitleBarItsContentAndTheLoadingDialog() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Pending main-looper work is run before the title and content are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Steps", ((TextView) screen.findViewById(R.id.title_bar_name)).getText().toString());
        // setContentView is expected to place the body inside ll_content_new, not to replace the
        // whole window content.
        assertEquals("body", ((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.ll_content_new)).getChildAt(0)).getText());
        screen.findViewById(R.id.title_bar_iv_left).performClick();
        assertTrue(screen.isFinishing());

        Screen other = Robolectric.buildActivity(Screen.class).setup().get();
        other.showLoadingDialog("wait");
        assertTrue(other.isLoadingShowing());
        other.finish();
        // finish alone must dismiss the loading dialog, with no explicit hide call.
        assertFalse(other.isLoadingShowing());
    }

    @Test
    public void errorCodesPickTheErrorPageOrAToast() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Code -2 shows the error page with the no-network text. The null argument and the empty
        // click listener are not checked.
        screen.showErrorPage(-2, null, v -> { });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_error).getVisibility());
        assertEquals(screen.getString(R.string.recheck_textview_no_network),
                ((TextView) screen.findViewById(R.id.tv_error)).getText().toString());
        // Hiding takes the same code that showed the page.
        screen.hideErrorPage(-2);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_error).getVisibility());

        // Code 4102 takes the toast path instead. The page stays gone and the toast reads
        // NOT_LOGIN, which is only there after the main looper runs.
        screen.showErrorPage(4102, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NOT_LOGIN", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_error).getVisibility());
    }
}
