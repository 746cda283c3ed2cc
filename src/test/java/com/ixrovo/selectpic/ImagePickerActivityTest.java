/*
 * Checks that ImagePickerActivity answers a pick without waiting for the whole file. A fake
 * content stream hands back one full chunk, then blocks on a latch. The test delivers the pick
 * result and expects the screen still open while that read is held. After the latch opens, it
 * pumps the main looper until the screen finishes with RESULT_OK and a media-data extra naming an
 * imagePath.
 */
package com.ixrovo.selectpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A picked file that takes long to read: the screen keeps running, and the copy still answers. */
    @Test
    public void aSlowFileIsCopiedWhileTheScreenKeepsRunning() throws Exception {
        // Holds back the stream's second read; counted down only after the not-finishing check, so
        // that check always runs while the copy is mid-file.
        final CountDownLatch rest = new CountDownLatch(1);
        Uri picked = Uri.parse("content://com.example.photos/photo.jpg");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new InputStream() {
            private int reads;

            @Override
            public int read() {
                // Single-byte reads throw, so the copy gets through only by using the buffered
                // read below.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(byte[] b, int off, int len) {
                // The first buffered call reports a full buffer of len bytes without writing to b.
                // Every later call blocks until the latch opens or 5 seconds pass, then returns -1
                // as end of stream.
                if (reads++ == 0) {
                    return len;
                }
                try {
                    // the rest of the file comes when the test lets it
                    rest.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                }
                return -1;
            }
        });
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                new Intent(app, ImagePickerActivity.class)).setup().get();
        // Setup starts a picker for result; its intent is needed so receiveResult is matched to
        // that request.
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;

        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertFalse("the screen waited for the whole file", picker.isFinishing());

        rest.countDown();
        // Polls for up to 5 seconds, sleeping 10 ms and then running queued main-looper tasks each
        // pass, so a result handed back from another thread gets delivered.
        long end = System.currentTimeMillis() + 5000;
        while (!picker.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String media = shadowOf(picker).getResultIntent().getStringExtra(ImagePickerActivity.EXTRA_MEDIA_DATA);
        // The extra itself is the failure message, so a mismatch shows the whole JSON.
        assertTrue(media, media.contains("\"imagePath\""));
    }
}
