/*
 * Checks, under Robolectric, that a headline scheme labelled shortVideo is dispatched to
 * VideoDetailProxyActivity. The intent must carry the video id, tag and page source taken from the
 * scheme's JSON description, plus the plugin class the proxy should load. The same intent is then
 * used to build the proxy screen, which must stay open.
 */
package com.ixrovo.video.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixrovo.goodfit.scheme.dispatcher.HeadLineSchemeDispatcher;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ryg.dynamicload.DLProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailProxyActivityTest {

    /** A headline short-video scheme opens the short video plugin's detail screen with the scheme's values. */
    @Test
    public void headlineShortVideoOpensTheDetailScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SchemeData data = new SchemeData();
        data.label = "shortVideo";
        data.description = "{\"videoId\":\"v42\",\"pageSource\":\"feed\"}";
        data.extra = null;
        // The dispatcher must report the scheme as handled. The started intent is only read
        // afterwards from the application shadow, so this call has to come first.
        assertTrue(new HeadLineSchemeDispatcher().handle(app, data));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v42", started.getStringExtra("videoId"));
        assertEquals("shortVideo", started.getStringExtra("rnTag"));
        assertEquals("feed", started.getStringExtra("pageSource"));
        // The plugin class arrives under the proxy library's class extra, not under a name of its
        // own.
        String plugin = started.getStringExtra(DLProxyActivity.EXTRA_CLASS);
        // Only the class name's suffix is checked, so the package prefix may differ. The value is
        // also the assertion message, so a failure shows what was sent.
        assertTrue(plugin, plugin.endsWith(".vod.shortvideo.VideoDetailActivity"));
        // setup runs create through resume, so a screen that finishes itself during start-up fails
        // here.
        assertFalse(Robolectric.buildActivity(VideoDetailProxyActivity.class, started).setup().get().isFinishing());
    }
}
