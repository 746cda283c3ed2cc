/*
 * Checks the JS download module end to end. A local file server serves a known byte array, and a
 * pool maps the module name to RNKDownload2Impl. A download request must first resolve with result
 * 0, then later raise a success event whose file holds the served bytes. A request without a url
 * is refused at once with result 1 and a reason. The server is stopped in finally, so a failed
 * assertion does not leave it running.
 */
package com.pingan.plugin.rn.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadModule;
import com.ixrovo.stub.media.FileServer;
import com.pingan.kdownload.KDownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RNKDownload2ImplTest {

    @Test
    public void jsDownloadsAFileAndHearsWhenItIsThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The download manager is a singleton that must be initialised with a context before the
        // implementation uses it.
        KDownloadManager.getInstance().init(app);
        FileServer server = FileServer.start();
        byte[] audio = "lesson audio".getBytes("UTF-8");
        server.put("/course/lesson1.mp3", audio);
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) ->
                JKNDownloadModule.RN_NAME.equals(module) ? new RNKDownload2Impl() : null);
        RnHost host = new RnHost();
        JKNDownloadModule module = new JKNDownloadModule(host.context);
        module.initialize();
        try {
            WritableMap request = Arguments.createMap();
            request.putString("callId", "c1");
            request.putString("url", server.url("/course/lesson1.mp3"));
            request.putString("descPath", new File(app.getFilesDir(), "courses").getPath());
            request.putString("fileName", "lesson1.mp3");
            RnHost.RecordingPromise started = new RnHost.RecordingPromise();
            module.download(request, started);
            // Result 0 only means the request was accepted; the file arrives later.
            assertEquals(0, ((ReadableMap) started.value).getInt("result"));

            // Waits up to 500 rounds of 10 ms (about five seconds) for either event. Each round
            // idles the main looper so that events posted to the main thread are delivered.
            for (int i = 0; i < 500 && host.event("downloadFileSuccess") == null && host.event("downloadFileFail") == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ReadableMap done = (ReadableMap) host.event("downloadFileSuccess");
            // The failure message includes the fail event, if there is one, to explain a missing
            // success.
            assertNotNull("no success event: " + host.event("downloadFileFail"), done);
            assertEquals("c1", done.getString("callId"));
            // The file at the path the event reports must match the served bytes exactly.
            assertArrayEquals(audio, Files.readAllBytes(new File(done.getString("filePath")).toPath()));

            WritableMap noUrl = Arguments.createMap();
            noUrl.putString("callId", "c2");
            RnHost.RecordingPromise refused = new RnHost.RecordingPromise();
            // Only a callId is given. The missing url resolves with result 1 and a reason rather
            // than rejecting the promise.
            module.download(noUrl, refused);
            assertEquals(1, ((ReadableMap) refused.value).getInt("result"));
            assertEquals("download url is null", ((ReadableMap) refused.value).getString("reason"));
        } finally {
            server.stop();
        }
    }
}
