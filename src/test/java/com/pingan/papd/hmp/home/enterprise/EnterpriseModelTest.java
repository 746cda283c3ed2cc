/*
 * Downloads a splash picture from a local file server with DownLoadAdTask and checks what is
 * stored under "splash_pic" in the "log_status" preferences. A good download stores its URL and
 * caches the image; a failed one leaves the stored URL as it was. The helper waits on the
 * load-finish flag, which the task is expected to set after both outcomes.
 */
package com.pingan.papd.hmp.home.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.hm.sdk.android.util.BitmapHelper;
import com.ixrovo.stub.media.FileServer;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseModelTest {

    @Test
    public void theSplashPictureIsKeptOnlyWhenItsDownloadSucceeds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileServer server = FileServer.start();
        try {
            // The server answers this path with a small byte body; no body is put for the second
            // path.
            server.put("/splash/ad.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            String ad = server.url("/splash/ad.png");
            download(app, ad);
            assertEquals(ad, SharedPreferenceUtil.getString(app, "log_status", "splash_pic"));
            assertTrue(BitmapHelper.isImageCacheFileExist(ad));

            // Nothing is served at this path, so the download fails and the first address must
            // remain stored.
            download(app, server.url("/splash/gone.png"));
            assertEquals(ad, SharedPreferenceUtil.getString(app, "log_status", "splash_pic"));
        } finally {
            server.stop();
        }
    }

    /**
     * Polls up to 500 times at 10 ms each, about five seconds, and idles the main looper each
     * round so the task's main-thread steps can run.
     */
    private static void download(Application app, String url) throws InterruptedException {
        new EnterpriseModel.DownLoadAdTask(url, true, app).execute();
        // The flag must read false right after execute; if it stayed true from an earlier run, the
        // wait below would end at once.
        assertFalse(SharedPreferenceUtil.getBoolean(app, "log_status", "key_is_pic_load_finish"));
        for (int i = 0; i < 500 && !SharedPreferenceUtil.getBoolean(app, "log_status", "key_is_pic_load_finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SharedPreferenceUtil.getBoolean(app, "log_status", "key_is_pic_load_finish"));
    }
}
