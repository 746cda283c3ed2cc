/*
 * Drives PlayerManager through play, pause, stop and release over Robolectric's ShadowMediaPlayer,
 * checking both its state and the listener trace. The listener records each state change as
 * event:nextState/uiState, plus the one-shot callbacks, so the final list pins the exact order of
 * transitions. Preparing starts only once a video URL and a display are both set, and it finishes
 * asynchronously, so the main looper is idled before prepared is expected.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import rn.pajk.com.videomodules.advideomodule.player.IPlayer;
import rn.pajk.com.videomodules.advideomodule.player.IPlayerManagerListener;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private static final String URL = "http://localhost/ad.mp4";

    private final List<String> heard = new ArrayList<>();

    private final IPlayerManagerListener listener = new IPlayerManagerListener() {
        public void onStateChanged(State preState, State nextState, Event event, UIState uiState) {
            heard.add(event + ":" + nextState + "/" + uiState);
        }
        public void onStarted() { heard.add("started"); }
        public void onPaused() { heard.add("paused"); }
        public void onPrepared() { heard.add("prepared"); }
        public void onCompleted() { heard.add("completed"); }
        public void onError(IPlayer player, int what, int extra) { heard.add("error"); }
        public void onBufferingStart() { }
        public void onRenderingStart() { }
        public void onBufferingEnd() { }
        public void onVideoSizeChanged(int width, int height) { }
        public void onBufferingUpdate(int percent) { }
    };

    @Test
    public void playPauseStopMoveTheMachineAndThePlayer() {
        // Gives the shadow player media for the URL, 5000 ms long with no preparation delay, so
        // preparing it succeeds at the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PlayerManager manager = new PlayerManager(RuntimeEnvironment.getApplication(), listener);

        manager.play();
        assertEquals(State.idle, manager.getState()); // neither url nor display: nothing to prepare

        manager.setVideoUrl("v1", URL);
        // Attaching the display produces the first trace entry, onSurfaceCreated into
        // urlAndDisplay; neither the earlier play nor setVideoUrl recorded anything.
        manager.attachDisplay(player -> { });
        manager.play();
        assertEquals(State.preparing, manager.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.prepared, manager.getState());

        manager.play();
        assertEquals(State.started, manager.getState());
        assertTrue(manager.player.isPlaying());
        manager.pause();
        assertEquals(State.paused, manager.getState());
        assertFalse(manager.player.isPlaying());
        manager.pause(); // rejected when already paused: no second onPaused
        manager.stop();
        assertEquals(State.stopped, manager.getState());
        manager.release();
        assertEquals(State.end, manager.getState());
        assertTrue(manager.player.isReleased());

        // Callback entries such as prepared and started come right after the state change that
        // caused them, and paused appears once because the second pause was rejected.
        assertEquals(List.of("onSurfaceCreated:urlAndDisplay/paused", "prepareAsync:preparing/loading",
                "onPrepared:prepared/paused", "prepared", "start:started/playing", "started",
                "pause:paused/paused", "paused", "stop:stopped/paused", "release:end/paused"), heard);
    }
}
