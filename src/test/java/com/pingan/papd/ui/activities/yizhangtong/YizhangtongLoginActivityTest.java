/*
 * Checks that the login web screen loads the URL passed in its intent extra and keeps ordinary
 * https pages inside the web view. It also checks that a link with its own custom scheme is handed
 * on as ACTION_VIEW and the screen closes. The web view client is taken from the shadow and called
 * directly to simulate each navigation.
 */
package com.pingan.papd.ui.activities.yizhangtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YizhangtongLoginActivityTest {

    @Test
    public void thePageLoadsAndItsAnswerLinkIsHandedOn() {
        // The extra key must match, character for character, the key the activity reads; otherwise
        // no URL is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YizhangtongLoginActivity.class)
                .putExtra("com.ixrovo.usercenter.YizhangtongLoginActivity.EXTRA_URL", "https://login.example.org/yzt");
        YizhangtongLoginActivity activity = Robolectric.buildActivity(YizhangtongLoginActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://login.example.org/yzt", shadowOf(web).getLastLoadedUrl());

        // an ordinary page stays in the web view
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.example.org/next"));
        assertFalse(activity.isFinishing());

        // Returning true means the client consumed the link: it is forwarded whole, ticket query
        // included, in an ACTION_VIEW intent, and the activity finishes.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pajk+yizhangtong://login?ticket=t1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("pajk+yizhangtong://login?ticket=t1", next.getDataString());
        assertTrue(activity.isFinishing());
    }
}
