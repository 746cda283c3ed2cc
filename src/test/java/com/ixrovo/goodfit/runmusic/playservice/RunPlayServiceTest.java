package com.ixrovo.goodfit.runmusic.playservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ixrovo.goodfit.runmusic.scheme.MusicServiceHelper;
import com.ixrovo.goodfit.runmusic.scheme.RunMusicScheme;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunPlayServiceTest {
    private static Intent start(String folder) {
        return new Intent(RuntimeEnvironment.getApplication(), RunPlayService.class)
                .setAction("com.ixrovo.goodfit.runmusic.ACTION.START")
                .putExtra("folderPath", folder).putExtra("volume", "0.5");
    }

    /** A folder of songs that the media player can play, each a minute long. */
    private static File album(String... names) throws Exception {
        File dir = Files.createTempDirectory("album").toFile();
        for (String name : names) {
            File song = new File(dir, name);
            Files.write(song.toPath(), new byte[]{1});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        return dir;
    }

    /** A created service that the app's bindService hands out. */
    private static ServiceController<RunPlayService> bindable(Application app) {
        ServiceController<RunPlayService> controller = Robolectric.buildService(RunPlayService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunPlayService.class), controller.get().onBind(null));
        return controller;
    }

    /** START plays the folder's songs in turn; PLAY_NEXT moves on to the next one. */
    @Test
    public void startPlaysFolderAndNextMovesOn() throws Exception {
        File dir = album("a.mp3", "b.mp3");
        ServiceController<RunPlayService> controller = Robolectric.buildService(RunPlayService.class, start(dir.getPath()));
        RunPlayService service = controller.create().startCommand(0, 1).get();
        assertTrue(service.isPlaying());
        String first = service.getCurrentMusic().music_name;
        service.onStartCommand(new Intent("com.ixrovo.goodfit.runmusic.ACTION.PLAY_NEXT"), 0, 2);
        assertFalse(first.equals(service.getCurrentMusic().music_name));
        assertEquals("0.5", service.getVolume());
        controller.destroy();
    }

    /** START with another folder after a pause plays that folder's song, not the first folder's. */
    @Test
    public void startWithAnotherFolderPlaysItsSong() throws Exception {
        File first = album("a.mp3");
        File second = album("b.mp3");
        ServiceController<RunPlayService> controller = Robolectric.buildService(RunPlayService.class, start(first.getPath()));
        RunPlayService service = controller.create().startCommand(0, 1).get();
        try {
            assertEquals("a.mp3", service.getCurrentMusic().music_name);
            service.onStartCommand(new Intent("com.ixrovo.goodfit.runmusic.ACTION.PAUSE"), 0, 2);
            service.onStartCommand(start(second.getPath()), 0, 3);
            assertTrue(service.isPlaying());
            assertEquals("b.mp3", service.getCurrentMusic().music_name);
        } finally {
            controller.destroy();
        }
    }

    /** The page's playBgm without a volume plays the folder at the player's own volume. */
    @Test
    public void playBgmWithoutVolumePlays() throws Exception {
        File dir = album("a.mp3");
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<RunPlayService> controller = bindable(app);
        MusicServiceHelper helper = MusicServiceHelper.getInstance();
        try {
            helper.playBgm(app, JkSchemeUtil.parseScheme(RunMusicScheme.playBgmUrl(dir.getPath(), "")));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().isPlaying());
        } finally {
            helper.unbindBgmService(app, null);
            controller.destroy();
        }
    }

    /** After the page stops the music service, its next playBgm binds anew and plays the folder it asks for. */
    @Test
    public void playBgmAfterStopPlaysTheNewFolder() throws Exception {
        File first = album("a.mp3");
        File second = album("b.mp3");
        Application app = RuntimeEnvironment.getApplication();
        // as on a device, unbinding does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServiceController<RunPlayService> controller = bindable(app);
        MusicServiceHelper helper = MusicServiceHelper.getInstance();
        try {
            helper.playBgm(app, JkSchemeUtil.parseScheme(RunMusicScheme.playBgmUrl(first.getPath(), "")));
            shadowOf(Looper.getMainLooper()).idle();
            helper.stopBgmService(app, null);
            // stopped and no longer bound, the service is destroyed; the next play gets a new one
            assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
            controller.destroy();
            controller = bindable(app);
            helper.playBgm(app, JkSchemeUtil.parseScheme(RunMusicScheme.playBgmUrl(second.getPath(), "")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("b.mp3", controller.get().getCurrentMusic().music_name);
        } finally {
            helper.unbindBgmService(app, null);
            controller.destroy();
        }
    }

    /** A next-track command sent just before the page stops the music service still reaches it after the stop, and is played without a crash. */
    @Test
    public void nextTrackArrivingAfterStopDoesNotCrash() throws Exception {
        File dir = album("a.mp3", "b.mp3");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServiceController<RunPlayService> controller = bindable(app);
        MusicServiceHelper helper = MusicServiceHelper.getInstance();
        try {
            helper.playBgm(app, JkSchemeUtil.parseScheme(RunMusicScheme.playBgmUrl(dir.getPath(), "")));
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(app).clearStartedServices();
            helper.changeAudio(app, JkSchemeUtil.parseScheme("gofit://bgm/change_audio?content={\"type\":\"1\"}"));
            helper.stopBgmService(app, null);
            // the system delivers the start command sent before the stop, then destroys the service
            controller.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
            assertTrue(controller.get().isPlaying());
        } finally {
            helper.unbindBgmService(app, null);
            controller.destroy();
        }
    }

    /** A second playBgm with another folder, after the page paused the first, plays the folder it asks for. */
    @Test
    public void secondPlayBgmPlaysItsFolder() throws Exception {
        File first = album("a.mp3");
        File second = album("b.mp3");
        Application app = RuntimeEnvironment.getApplication();
        // as on a device, unbinding does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServiceController<RunPlayService> controller = bindable(app);
        MusicServiceHelper helper = MusicServiceHelper.getInstance();
        try {
            helper.playBgm(app, JkSchemeUtil.parseScheme(RunMusicScheme.playBgmUrl(first.getPath(), "")));
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().onStartCommand(new Intent("com.ixrovo.goodfit.runmusic.ACTION.PAUSE"), 0, 2);
            helper.playBgm(app, JkSchemeUtil.parseScheme(RunMusicScheme.playBgmUrl(second.getPath(), "")));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().isPlaying());
            assertEquals("b.mp3", controller.get().getCurrentMusic().music_name);
        } finally {
            helper.unbindBgmService(app, null);
            controller.destroy();
        }
    }

    /** A folder that isn't there plays nothing. */
    @Test
    public void missingFolderPlaysNothing() {
        ServiceController<RunPlayService> controller = Robolectric.buildService(RunPlayService.class,
                start(new File(RuntimeEnvironment.getApplication().getFilesDir(), "none").getPath()));
        RunPlayService service = controller.create().startCommand(0, 1).get();
        assertFalse(service.isPlaying());
        assertNull(service.getCurrentMusic());
        controller.destroy();
    }
}
