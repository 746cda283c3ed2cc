/*
 * Checks with Robolectric that the meditation video screen plays the URL it gets in its intent.
 * The shadow media player is given the clip's length, and the activity is built. A pre-draw pass
 * and a drained main looper let playback start. Then the video view, duration label and seek bar
 * are checked, and a tap on play pauses the video.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MeditationVideoActivityTest {

    /** The video named in the intent plays once prepared with the screen kept on, its length is shown, and "play" pauses it. */
    @Test
    public void theCourseVideoPlaysAndShowsItsLength() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://media.service.example/muse/breath.mp4";
        // ShadowMediaPlayer only prepares data sources it has media info for, so the same URI the
        // screen will set is registered here. Its length is 754000 ms, which is 754 s or 12 min 34
        // s, hence the "12:34" label asserted below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(754000, 0));

        MeditationVideoActivity screen = Robolectric.buildActivity(MeditationVideoActivity.class,
                new Intent(app, MeditationVideoActivity.class).putExtra("VIDEO_URL", url)).setup().get();
        // Fires the pre-draw listeners a real frame would fire; idling the main looper then runs
        // whatever was posted, so the player is prepared and running before the asserts.
        screen.findViewById(R.id.play).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        ScalableVideoView video = screen.findViewById(R.id.videoview);
        assertTrue(video.isPlaying());
        assertTrue(video.getKeepScreenOn());
        assertEquals("12:34", ((TextView) screen.findViewById(R.id.duration)).getText().toString());
        SeekBar seek = screen.findViewById(R.id.seek);
        assertTrue(seek.isEnabled());
        // The seek bar's range is the clip length in milliseconds, the same 754000 given in the
        // media info.
        assertEquals(754000, seek.getMax());

        screen.findViewById(R.id.play).performClick();
        assertFalse(video.isPlaying());
    }
}
