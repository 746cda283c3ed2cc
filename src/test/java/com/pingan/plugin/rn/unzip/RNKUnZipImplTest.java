/*
 * Checks the JS unzip module backed by RNKUnZipImpl. A zip with one entry is built in a temp
 * folder and unpacked into a target directory, which keeps the entry's subdirectory. A path that
 * does not exist is rejected with a message. The work finishes off the calling thread, so await
 * polls each promise while idling the main looper.
 */
package com.pingan.plugin.rn.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.unzip.JKNUnZip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RNKUnZipImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aZipFromJsIsUnpackedAndAMissingOneIsRejected() throws Exception {
        // the host's pool, as RNMedicalManager registers it for this module
        RNBridgeManager.setObjectPool((context, module) -> JKNUnZip.RN_NAME.equals(module) ? new RNKUnZipImpl() : null);
        JKNUnZip module = new JKNUnZip(new RnHost().context);
        module.initialize();

        // The zip has one entry, audio/intro.txt, holding ten bytes of text. The nested name
        // checks that subdirectories are created.
        File zip = folder.newFile("course.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("audio/intro.txt"));
            out.write("breathe in".getBytes("UTF-8"));
            out.closeEntry();
        }
        File target = new File(folder.getRoot(), "course");
        RnHost.RecordingPromise done = new RnHost.RecordingPromise();
        // An empty options map is passed here; the second call passes null instead.
        module.unZip(zip.getPath(), target.getPath(), Arguments.createMap(), done);
        await(done);
        // value stays null when the promise was rejected, and the message then gives the reason.
        assertNotNull("resolved, not rejected: " + done.message, done.value);
        assertEquals(0, ((ReadableMap) done.value).getInt("result"));
        assertEquals("breathe in", new String(Files.readAllBytes(new File(target, "audio/intro.txt").toPath()), "UTF-8"));

        RnHost.RecordingPromise missing = new RnHost.RecordingPromise();
        // none.zip is never created, so the module must reject rather than unpack.
        module.unZip(new File(folder.getRoot(), "none.zip").getPath(), target.getPath(), null, missing);
        await(missing);
        assertTrue(missing.message.contains("is not exists"));
    }

    /**
     * Waits at most 500 rounds of 10 ms (about five seconds) and returns quietly on timeout. The
     * assertions that follow report any failure.
     */
    private static void await(RnHost.RecordingPromise promise) throws InterruptedException {
        for (int i = 0; i < 500 && !promise.settled; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
