/*
 * Drives the run-music album flow from the link the run screen's music button sends.
 * JkSchemeUtil.resolveScheme starts SongAlbumActivity, which lists the albums placed in the stub
 * gateway under a scene code. The first test opens one album's song list. The second test chooses
 * an album and confirms the download dialog. The songs are then fetched from the stub media server
 * into the album's folder, and RunPlayService is started on that folder. The second test's scene
 * is removed from the shared gateway store in a finally block, so later tests never see it.
 */
package com.ixrovo.goodfit.runmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrovo.goodfit.runmusic.download.DownloadChecker;
import com.ixrovo.goodfit.runmusic.playservice.RunPlayService;
import com.ixrovo.goodfit.runmusic.ui.DownloadMusicDialog;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.RunMethods;
import com.ixrovo.stub.media.FileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SongAlbumActivityTest {

    @Test
    public void theRunMapsMusicButtonListsTheScenesAlbums() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800000051");
        // Album a1 gets one song and a2 two songs, both under scene MUSIC_100, in that order.
        RunMethods.placeMusicAlbum(g, "MUSIC_100", new RunMethods.MusicAlbum("a1", "Easy pace").song("One", "S", "music/1.mp3", 200));
        RunMethods.placeMusicAlbum(g, "MUSIC_100", new RunMethods.MusicAlbum("a2", "Tempo").song("Two", "S", "music/2.mp3", 180)
                .song("Three", "S", "music/3.mp3", 190));

        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // what the outdoor run floor's music button sends
        JkSchemeUtil.resolveScheme(map, null, "gofit://bgm/popup_album_list?content={\"code\":\"MUSIC_100\"}");
        // The resolver only records the start, so the activity is then built from this recorded
        // intent.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SongAlbumActivity.class.getName(), open.getComponent().getClassName());

        SongAlbumActivity albums = Robolectric.buildActivity(SongAlbumActivity.class, open).setup().get();
        RecyclerView list = albums.findViewById(R.id.rv_songlist);
        // Polls until both albums have loaded: up to 50 rounds of 50 ms sleep plus 100 ms of
        // looper time.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getItemCount());
        // measure(0, 0) asks for UNSPECIFIED size in both directions. The layout into 1000×2000
        // makes the RecyclerView create child views, so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child 1 is the second album placed, "Tempo".
        assertEquals("Tempo", ((TextView) list.getChildAt(1).findViewById(R.id.tv_album_name)).getText().toString());

        // its arrow opens the album: its songs from the gateway
        list.getChildAt(1).findViewById(R.id.img_album_detail).performClick();
        // Idling runs the click's posted work before the song list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView songs = albums.findViewById(R.id.rv_musiclist);
        // Waits for the two songs of the opened album to arrive from the gateway.
        for (int i = 0; i < 50 && songs.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void choosingAnAlbumDownloadsItsSongsAndTheRunPlaysThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800000052");
        // The scene's name is placed too, because the screen's title is expected to show it.
        RunMethods.placeMusicScene(g, "MUSIC_101", "Running music");
        RunMethods.placeMusicAlbum(g, "MUSIC_101", new RunMethods.MusicAlbum("b1", "Warm up")
                .song("Four", "S", "music/b1-4.mp3", 200).song("Five", "S", "music/b1-5.mp3", 210));
        FileServer media = FileServer.media();
        // The two files hold different bytes of different lengths, so a saved file shows which
        // source it came from.
        media.put("/image/music/b1-4.mp3", new byte[]{4, 4, 4});
        media.put("/image/music/b1-5.mp3", new byte[]{5, 5, 5, 5});
        // Every media source reports 60000 ms, so the shadow player can accept and prepare any
        // downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            Activity map = Robolectric.buildActivity(Activity.class).setup().get();
            JkSchemeUtil.resolveScheme(map, null, "gofit://bgm/popup_album_list?content={\"code\":\"MUSIC_101\"}");
            SongAlbumActivity albums = Robolectric.buildActivity(SongAlbumActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView list = albums.findViewById(R.id.rv_songlist);
            for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 1; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The title shows the scene name placed above.
            assertEquals("Running music", ((TextView) albums.findViewById(R.id.tv_songlist_title)).getText().toString());
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);

            // choosing the album asks to download it; 下载 fetches its songs from the media host
            list.getChildAt(0).performClick();
            // Polls until the latest dialog shown is a DownloadMusicDialog, not just any dialog.
            for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof DownloadMusicDialog); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // tv_song_donwload is the resource id as spelled in the layout.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_song_donwload).performClick();
            File folder = new File(DownloadChecker.getMusicPath(app, "b1"));
            // The test expects the second song saved as b1-2.mp3 in the folder DownloadChecker
            // gives for album b1. Polling idles the looper without advancing the clock.
            for (int i = 0; i < 100 && !new File(folder, "b1-2.mp3").exists(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The content must equal the bytes served for b1-5.mp3.
            assertArrayEquals(new byte[]{5, 5, 5, 5}, Files.readAllBytes(new File(folder, "b1-2.mp3").toPath()));

            // The service is started with the START action, the downloaded folder and the volume
            // text "1".
            ServiceController<RunPlayService> player = Robolectric.buildService(RunPlayService.class,
                    new Intent(app, RunPlayService.class).setAction("com.ixrovo.goodfit.runmusic.ACTION.START")
                            .putExtra("folderPath", folder.getPath()).putExtra("volume", "1"));
            // startCommand is passed flags 0 and start id 1. Playback must already be running when
            // it returns.
            assertTrue(player.create().startCommand(0, 1).get().isPlaying());
            player.destroy();
            albums.finish();
        } finally {
            // store returns the "run.music" map, creating an empty LinkedHashMap if none exists.
            // Removing the scene keeps later tests on the same gateway unaffected.
            g.<java.util.Map<String, ?>>store("run.music", java.util.LinkedHashMap::new).remove("MUSIC_101");
        }
    }
}
