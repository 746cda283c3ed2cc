/*
 * Drives the media controller view against an in-memory player. It checks that the play/pause
 * button toggles playback. It also checks that dragging the seek bar mutes the music stream, and
 * that releasing the bar unmutes it even when the player left its playback state during the drag.
 * Player records every call in plain fields that the tests read and change directly.
 */
package com.pingan.papd.ui.activities.robot.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerControllerTest {

    /** a player in playback state, 60 s long */
    static class Player implements MediaPlayerController.MediaPlayerControl {
        /**
         * Set by start and cleared by pause; the tests read it to see what the button did.
         */
        boolean playing;
        /**
         * Returned by isInPlaybackState; a test sets it to false to make the player drop out of
         * playback.
         */
        boolean inPlayback = true;
        /**
         * Stores the last seekTo value and is returned as the current position.
         */
        long position;

        @Override public boolean isInPlaybackState() { return inPlayback; }
        @Override public void seekTo(long pos) { position = pos; }
        @Override public long getDuration() { return 60000; }
        @Override public long getCurrentPosition() { return position; }
        @Override public void start() { playing = true; }
        @Override public void pause() { playing = false; }
        @Override public int getBufferPercentage() { return 100; }
        @Override public boolean isPlaying() { return playing; }
    }

    @Test
    public void playButtonTogglesThePlayer() {
        MediaPlayerController controller = new MediaPlayerController(RuntimeEnvironment.getApplication());
        Player player = new Player();
        controller.setMediaControl(player);

        controller.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(player.playing);

        // Moves the clock on by two seconds before the second tap; the test relies on this gap so
        // that the second tap pauses the player.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        controller.findViewById(R.id.btn_play_pause).performClick();
        assertFalse(player.playing);
    }

    @Test
    public void releasingTheBarAfterThePlayerStoppedUnmutesTheMusic() {
        Context app = RuntimeEnvironment.getApplication();
        MediaPlayerController controller = new MediaPlayerController(app);
        Player player = new Player();
        controller.setMediaControl(player);
        SeekBar bar = controller.findViewById(R.id.mc_seekbar);
        // The listener is taken from the shadow so the test can call the drag callbacks directly,
        // with no real touch events.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Starting a drag is expected to mute STREAM_MUSIC.
        drag.onStartTrackingTouch(bar);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // the player fails while the bar is held
        player.inPlayback = false;
        // Releasing the bar must unmute the stream even though the player is no longer in playback
        // state.
        drag.onStopTrackingTouch(bar);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }
}
