/*
 * Checks that the single-file and queue audio player modules both report success when JS asks for
 * a player on a file that exists. Each module is backed by the implementation a pool returns. A
 * five-byte file is written and registered with Robolectric's media player shadow as 3000 ms long.
 * A pool is installed that maps each module name to its implementation. Each module is then
 * created, initialised and asked to build a player, with result 0 expected.
 */
package com.pingan.plugin.rn.audioplay;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.JKNAudioPlayerModule;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.JKNAudioQueuePlayerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RNAudioPlayerImplTest {

    @Test
    public void jsCreatesAPlayerAndAQueuePlayerForFilesThatAreThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File audio = new File(app.getFilesDir(), "lesson.mp3");
        Files.write(audio.toPath(), "audio".getBytes("UTF-8"));
        // The shadow media player can only prepare a data source it has media info for. Here 3000
        // is the duration in ms and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the host's pool, as RNMedicalManager registers it for these modules
        RNBridgeManager.setObjectPool((context, module) ->
                JKNAudioPlayerModule.RN_NAME.equals(module) ? new RNAudioPlayerImpl()
                        : JKNAudioQueuePlayerModule.RN_NAME.equals(module) ? new RNQueueAudioPlayerImpl() : null);
        // The pool is set before either module exists, so any lookup by RN_NAME finds it.
        RnHost host = new RnHost();

        JKNAudioPlayerModule single = new JKNAudioPlayerModule(host.context);
        single.initialize();
        WritableMap options = Arguments.createMap();
        options.putString("path", audio.getPath());
        options.putDouble("volume", 1);
        RnHost.RecordingPromise created = new RnHost.RecordingPromise();
        // 1 is the player id JS chooses. A result of 0 in the resolved map means the player was
        // made.
        single.createAudioPlayer(1, options, created);
        assertEquals(0, ((ReadableMap) created.value).getInt("result"));

        JKNAudioQueuePlayerModule queue = new JKNAudioQueuePlayerModule(host.context);
        queue.initialize();
        WritableArray paths = Arguments.createArray();
        paths.pushString(audio.getPath());
        WritableMap queueOptions = Arguments.createMap();
        queueOptions.putArray("paths", paths);
        RnHost.RecordingPromise queued = new RnHost.RecordingPromise();
        // The queue player gets its own id, 2, and a list of paths instead of a single path.
        queue.createQueuePlayer(2, queueOptions, queued);
        assertEquals(0, ((ReadableMap) queued.value).getInt("result"));
    }
}
