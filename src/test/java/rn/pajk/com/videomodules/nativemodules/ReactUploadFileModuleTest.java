/*
 * Checks ReactUploadFileModule against the gateway from com.ixrovo.stub.gateway:
 * AppGateway.connect returns a Gateway that hands back uploaded files by name, and login signs a
 * number in before uploading. Results come back as JSON strings through RnHost.RecordingPromise,
 * and await pumps the main looper until the promise settles. Each uploaded file is then fetched
 * from the gateway by the last segment of its returned URL and compared byte for byte with the
 * local file.
 */
package rn.pajk.com.videomodules.nativemodules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.base.ReactModulesPackage;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import rn.pajk.com.videomodules.videomodule.ReactVideoModules;

@RunWith(RobolectricTestRunner.class)
public class ReactUploadFileModuleTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anImageFromJsIsUploadedAndAMissingOneFails() throws Exception {
        Gateway gateway = AppGateway.connect(RuntimeEnvironment.getApplication());
        AppGateway.login(RuntimeEnvironment.getApplication(), "13800007311");
        RnHost host = new RnHost();
        // After registration the package yields this module and the ReactVideoView manager, both
        // looked up by name below.
        ReactVideoModules.registerModules();
        ReactModulesPackage reactPackage = new ReactModulesPackage();
        // Stays null when no module carries that name, and initialize then fails the test.
        ReactUploadFileModule module = null;
        for (NativeModule m : reactPackage.createNativeModules(host.context)) {
            if (ReactUploadFileModule.REACT_UPLOAD_FILE_MODULE.equals(m.getName())) {
                module = (ReactUploadFileModule) m;
            }
        }
        boolean videoView = false;
        for (ViewManager manager : reactPackage.createViewManagers(host.context)) {
            videoView |= "ReactVideoView".equals(manager.getName());
        }
        assertTrue(videoView);
        module.initialize();

        File image = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 3 image, so an imageWidth of 4 in the result must come from the uploaded file
            // itself.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RnHost.RecordingPromise promise = new RnHost.RecordingPromise();
        module.uploadImageToPublic(image.getPath(), promise);
        JSONObject result = new JSONObject((String) await(promise).value);
        assertEquals("success", result.getString("status"));
        assertEquals(4, result.getInt("imageWidth"));
        String url = result.getString("url");
        // The gateway keys stored files by the text after the URL's last slash, so a URL ending in
        // /abc.png is looked up as abc.png.
        assertArrayEquals(Files.readAllBytes(image.toPath()), gateway.file(url.substring(url.lastIndexOf('/') + 1)));

        RnHost.RecordingPromise missing = new RnHost.RecordingPromise();
        // A path that was never written must still settle the promise, with status failed.
        module.uploadImageToPublic(new File(folder.getRoot(), "gone.png").getPath(), missing);
        assertEquals("failed", new JSONObject((String) await(missing).value).getString("status"));
    }

    @Test
    public void twoVideosUploadingAtOnceEachGetTheirOwnUrl() throws Exception {
        Gateway gateway = AppGateway.connect(RuntimeEnvironment.getApplication());
        AppGateway.login(RuntimeEnvironment.getApplication(), "13800007312");
        ReactUploadFileModule module = new ReactUploadFileModule(new RnHost().context);
        File first = folder.newFile("first.mp4");
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        File second = folder.newFile("second.mp4");
        Files.write(second.toPath(), new byte[]{4, 5, 6, 7});

        RnHost.RecordingPromise a = new RnHost.RecordingPromise();
        RnHost.RecordingPromise b = new RnHost.RecordingPromise();
        // Both uploads start before either is awaited; their 3-byte and 4-byte contents make
        // swapped URLs show up in the byte comparisons.
        module.uploadVideoToWCCDN(first.getPath(), a);
        module.uploadVideoToWCCDN(second.getPath(), b);
        String urlA = new JSONObject((String) await(a).value).getString("videoUrl");
        String urlB = new JSONObject((String) await(b).value).getString("videoUrl");
        assertArrayEquals(Files.readAllBytes(first.toPath()), gateway.file(urlA.substring(urlA.lastIndexOf('/') + 1)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), gateway.file(urlB.substring(urlB.lastIndexOf('/') + 1)));
    }

    private static RnHost.RecordingPromise await(RnHost.RecordingPromise promise) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; the promise is returned either way, so
        // a timeout shows up when the caller parses its value.
        for (int i = 0; i < 500 && !promise.settled; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return promise;
    }
}
