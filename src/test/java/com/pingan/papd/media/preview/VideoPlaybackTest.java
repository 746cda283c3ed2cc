/*
 * Checks two playback paths: PreVideoActivity playing the URLs of a MediaBean one after another in
 * its VideoView, and IjkPlayer reporting a rising position to its progress listener. Neither test
 * reads from the network. The VideoView's shadow only records the URI it is given, and the
 * player's run is driven by the ShadowMediaPlayer info registered for its address.
 */
package com.pingan.papd.media.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.pingan.papd.media.preview.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rn.pajk.com.videomodules.advideomodule.player.IPlayer;
import rn.pajk.com.videomodules.advideomodule.player.IjkPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Wraps an address as a media URL entry; only netUrl is set.
     */
    private static MediaBean.UrlArrBean url(String address) {
        MediaBean.UrlArrBean url = new MediaBean.UrlArrBean();
        url.netUrl = address;
        return url;
    }

    /** The preview plays every video it is given, one after another. */
    @Test
    public void previewPlaysEachVideoInTurn() {
        MediaBean media = new MediaBean();
        // With isWholeUrl 1 the test expects each netUrl to reach the VideoView unchanged.
        media.isWholeUrl = 1;
        media.urlArr = Arrays.asList(url("http://127.0.0.1:1/a.mp4"), url("http://127.0.0.1:1/b.mp4"));
        PreVideoActivity.openPreActivity(app, media);
        // openPreActivity only starts an intent; the test takes that intent from the application's
        // shadow and builds the activity from it so its extras reach the screen.
        PreVideoActivity screen = Robolectric.buildActivity(PreVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The VideoView is expected as the first child of the content frame.
        VideoView video = (VideoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals("http://127.0.0.1:1/a.mp4", shadowOf(video).getVideoURIString());
        // Calling the completion listener by hand ends the first video, and the screen should then
        // switch to the second URL.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("http://127.0.0.1:1/b.mp4", shadowOf(video).getVideoURIString());
        screen.finish();
    }

    /** While the ijk player plays, its progress listener hears the position go on. */
    @Test
    public void playerTellsItsProgressWhilePlaying() throws Exception {
        String address = "http://127.0.0.1:1/ad.mp4";
        // In Robolectric, MediaInfo(10000, 0) gives a 10-second duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        IjkPlayer player = new IjkPlayer(app);
        List<Long> positions = new ArrayList<>();
        player.setOnProgressListener(new IPlayer.OnProgressListener() {
            @Override
            public void onProgress(IPlayer p, long position, long duration) {
                positions.add(position);
            }
        });
        player.setDataSource(address);
        // Starting in the prepared callback makes playback begin as soon as preparation completes
        // on the looper.
        player.setOnPreparedListener(IPlayer::start);
        player.prepareAsync();
        // Moving the main looper's clock on by three seconds lets the player post progress reports
        // as the position advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.release();

        // At least two reports, with the last beyond the first, show the position moved; the list
        // is the failure message.
        assertTrue(positions.toString(), positions.size() >= 2 && positions.get(positions.size() - 1) > positions.get(0));
    }
}
