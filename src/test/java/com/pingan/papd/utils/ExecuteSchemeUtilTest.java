/*
 * Checks that the bridge's gotoLink opens a web page for an H5 link, passing the decoded url as
 * web_url, and sends a link with an unknown screen key to UpdateTipActivity.
 */
package com.pingan.papd.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixrovo.goodfit.error.UpdateTipActivity;
import com.ixrovo.video.bridge.utils.ExecuteSchemeUtilBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecuteSchemeUtilTest {

    @Test
    public void aModulesLinkOpensItsPageAndAnUnknownOneAsksForANewerApp() {
        Activity shopping = Robolectric.buildActivity(Activity.class).setup().get();

        // The content parameter is URL-encoded JSON whose url field becomes the web_url extra.
        ExecuteSchemeUtilBridge.gotoLink(shopping,
                "gofit://global_h5_opennewpage?content=%7B%22url%22%3A%22https%3A%2F%2Fh5.example%2Fgoods%2F1%22%7D");
        assertEquals("https://h5.example/goods/1", shadowOf(shopping).getNextStartedActivity().getStringExtra("web_url"));

        // No screen matches this key, so the app is expected to ask for a newer version.
        ExecuteSchemeUtilBridge.gotoLink(shopping, "gofit://no_such_screen?content=1");
        assertEquals(UpdateTipActivity.class.getName(),
                shadowOf(shopping).getNextStartedActivity().getComponent().getClassName());
    }
}
