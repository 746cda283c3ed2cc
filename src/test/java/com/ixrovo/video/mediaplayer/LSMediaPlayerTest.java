/*
 * Drives LSMediaPlayer against Robolectric's ShadowMediaPlayer. One URL is registered with a
 * 60-second duration and another with an IOException. Each player is initialized with a listener
 * that records the callbacks it receives as strings. The main looper is idled after each
 * initialize, so the recorded events and the player's state are checked only after pending work
 * has run.
 */
package com.ixrovo.video.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LSMediaPlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensAVideoAtItsStartPositionButNotAnUnreachableOne() {
        // MediaInfo(60000, 0) gives this source a 60000 ms duration and no preparation delay in
        // the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://video.example/ok.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Setting this URL as a data source throws the registered IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://video.example/broken.mp4"), new IOException("unreachable"));

        List<String> events = new ArrayList<>();
        LSMediaPlayer player = new LSMediaPlayer(app);
        // The 5000 argument is expected back from getCurrentPosition once the player is open, so
        // it acts as the start position in milliseconds.
        player.initialize(app, "vod", "home", "", "v1", "", "", "https://video.example/ok.mp4", 0, 5000, 1f, listener(events));
        // Callbacks posted to the main looper have run only after this idle, so the events list is
        // read after it.
        ShadowLooper.idleMainLooper();
        assertEquals("open,success", String.join(",", events));
        assertTrue(player.isInitialized());
        assertEquals(60000, player.getDuration());
        // The player must already sit at the requested position right after opening, with no seek
        // call from the test.
        assertEquals(5000, player.getCurrentPosition());

        events.clear();
        LSMediaPlayer other = new LSMediaPlayer(app);
        // A fresh player and a cleared events list keep the two cases apart.
        other.initialize(app, "vod", "home", "", "v2", "", "", "https://video.example/broken.mp4", 0, 0, 1f, listener(events));
        ShadowLooper.idleMainLooper();
        // For the broken source only onOpenStart is recorded; the test expects neither a success
        // event nor a failed:what/extra event.
        assertEquals("open", String.join(",", events));
        assertFalse(other.isInitialized());
    }

    /**
     * Returns a listener that appends open, success or failed:what/extra to events. All other
     * callbacks are ignored, and it never asks for a reload after playback completes.
     */
    private static PlayerService.VPlayerListener listener(List<String> events) {
        return new PlayerService.VPlayerListener() {
            public void onOpenStart() {
                events.add("open");
            }

            public void onOpenSuccess() {
                events.add("success");
            }

            public void onOpenFailed(int what, int extra) {
                events.add("failed:" + what + "/" + extra);
            }

            public void onBufferStart() {
            }

            public void onBufferComplete() {
            }

            public void onPlaybackComplete() {
            }

            public boolean isReloadVideoAfterPlayComplete() {
                return false;
            }

            public void onCloseStart() {
            }

            public void onCloseComplete() {
            }

            public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
            }

            public void getCurrentPositionRoughlyByMediaPlayer(long position) {
            }

            public void onVideoPrivateData(long type, String data) {
            }
        };
    }
}
