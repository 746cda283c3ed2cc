/*
 * Drives the audio players through Robolectric's ShadowMediaPlayer and SoundPool on a paused main
 * looper, so time passes only when a test calls playFor. The sound helper registers a fake clip of
 * a given length for a path, and listen records the prepared, completed and error callbacks in
 * order in the shared events list. Each test then advances the clock in steps and checks what the
 * player reported by that point and what it did to any queue it was given.
 */
package com.pingan.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Registers a clip of the given length, with no preparation delay, under the path. It returns
     * the info so a test can schedule an error inside the clip.
     */
    private static ShadowMediaPlayer.MediaInfo sound(String path, int millis) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(millis, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return info;
    }

    /**
     * Events are stored as plain strings, so a whole sequence, errors included as "error
     * what/extra", can be compared with one list.
     */
    private void listen(BaseMediaPlayer player) {
        player.setOnPreparedListener(() -> events.add("prepared"));
        player.setOnCompletionListener(() -> events.add("completed"));
        player.setOnErrorListener((what, extra) -> events.add("error " + what + "/" + extra));
    }

    /**
     * Moves the main looper's clock forward and runs every message due by then. This is how
     * playback time passes in these tests.
     */
    private static void playFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * With a 1000 ms clip and two loops, at 1500 ms the second loop has been prepared but not
     * finished. At 2500 ms completion has arrived exactly once. A further play() on the finished
     * player must add nothing, so the list stays at three entries.
     */
    @Test
    public void playsTheLoopsThenReportsCompletionOnce() {
        sound("/sdcard/beep.mp3", 1000);
        AudioPlayer player = new AudioPlayer(context);
        player.setDataSource("/sdcard/beep.mp3");
        player.setLoopCount(2);
        listen(player);
        player.play();
        playFor(1500);
        assertFalse(player.isFinished());
        assertEquals(Arrays.asList("prepared", "prepared"), events);
        playFor(1000);
        assertTrue(player.isFinished());
        assertEquals(Arrays.asList("prepared", "prepared", "completed"), events);
        player.play();
        playFor(1000);
        assertEquals(3, events.size());
    }

    /**
     * The clips last 500 and 700 ms. At 600 ms the first has been taken off the caller's list,
     * leaving only the second. At 1400 ms, past 1200, the list is empty. Completion is reported
     * once, for the whole queue, and it is the last event.
     */
    @Test
    public void queuePlaysEachItemAndEmptiesTheList() {
        sound("/sdcard/1.mp3", 500);
        sound("/sdcard/2.mp3", 700);
        QueueAudioPlayer player = new QueueAudioPlayer(context);
        List<String> queue = new ArrayList<>(Arrays.asList("/sdcard/1.mp3", "/sdcard/2.mp3"));
        listen(player);
        player.setQueue(queue);
        player.start();
        playFor(600);
        assertEquals(Arrays.asList("/sdcard/2.mp3"), queue);
        playFor(800);
        assertTrue(queue.isEmpty());
        assertEquals(1, Collections.frequency(events, "completed"));
        assertEquals("completed", events.get(events.size() - 1));
    }

    @Test
    public void errorIsReportedInsteadOfCompletion() {
        // The fake clip raises what=1, extra=-1004 at 300 ms. The player must report that error
        // after the prepare and never report completion.
        sound("/sdcard/bad.mp3", 1000).scheduleErrorAtOffset(300, 1, -1004);
        AudioPlayer player = new AudioPlayer(context);
        player.setDataSource("/sdcard/bad.mp3");
        listen(player);
        player.play();
        playFor(2000);
        assertEquals(Arrays.asList("prepared", "error 1/-1004"), events);
    }

    @Test
    public void missingSourceReportsAnErrorInsteadOfPlaying() {
        // Makes setDataSource throw an IOException for this path. The player is expected to turn
        // that into the same error codes as a playback error.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/missing.mp3"), new IOException("no such file"));
        AudioPlayer player = new AudioPlayer(context);
        listen(player);
        player.setDataSource("/sdcard/missing.mp3");
        // Discards anything reported while the source was being set, so that only what play()
        // produces is checked.
        events.clear();
        player.play();
        playFor(1000);
        assertEquals(Arrays.asList("error 1/-1004"), events);
    }

    @Test
    public void queueSkipsAnItemWhoseSourceCannotBeOpened() {
        // The first queued path cannot be opened. Its error is reported, and the 500 ms clip after
        // it still plays and empties the list within 600 ms.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp3"), new IOException("no such file"));
        sound("/sdcard/3.mp3", 500);
        QueueAudioPlayer player = new QueueAudioPlayer(context);
        List<String> queue = new ArrayList<>(Arrays.asList("/sdcard/gone.mp3", "/sdcard/3.mp3"));
        listen(player);
        player.setQueue(queue);
        player.start();
        playFor(600);
        assertTrue(queue.isEmpty());
        assertEquals(Arrays.asList("error 1/-1004", "prepared", "completed"), events);
    }

    /**
     * A first call with a path loads it and returns a positive sound id. A second call with the
     * same path must return the same id rather than load it again, and that id can then be played.
     */
    @Test
    public void soundPoolPlayerLoadsASoundThenPlaysIt() {
        SoundPoolPlayer player = new SoundPoolPlayer(context);
        int soundId = player.playSound("/sdcard/click.ogg");
        assertTrue(soundId > 0);
        assertEquals(soundId, player.playSound("/sdcard/click.ogg"));
        assertTrue(player.playLoaded(soundId));
    }

    @Test
    public void singleSoundPoolPlayerLoadsThenPlaysTheLoadedSound() {
        // Loading and playing share one entry point here; a repeat call with the same path returns
        // the id from the first load.
        SingleSoundPoolPlayer player = new SingleSoundPoolPlayer(context);
        int soundId = player.loadOrPlay("/sdcard/beep.ogg");
        assertTrue(soundId > 0);
        assertEquals(soundId, player.loadOrPlay("/sdcard/beep.ogg"));
    }
}
