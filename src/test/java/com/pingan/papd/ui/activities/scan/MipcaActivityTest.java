/*
 * Opens the QR scanner the way the app's navigation does and checks its beep, its gallery pick,
 * and how it handles a picked picture. NATIVE graphics mode makes bitmaps really draw and
 * compress, so a real QR image can be saved to a file and read back by the scanner. openScanner
 * builds a plain host activity, asks NavigationUtils to start the scanner, and builds
 * MipcaActivity from the intent that was started, so every test uses the real launch intent.
 */
package com.pingan.papd.ui.activities.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.host.PhoneHost;
import com.pingan.papd.utils.NavigationUtils;
import com.pingan.papd.utils.QRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MipcaActivityTest {

    /** With the ringer on, the scanner opens with its beep ready to play. */
    @Test
    public void theScannerOpensWithItsBeep() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.start(app);
        // The camera permission is granted before opening; the test then expects the scanner not
        // to be finishing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivity scan = openScanner();
        assertFalse(scan.isFinishing());
        // With the ringer left on, beepPlayer must be created.
        assertNotNull(scan.beepPlayer);
    }

    @Test
    public void aCodeInAPictureFromTheGalleryOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the phone is on vibrate: no beep
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The content parameter carries URL-encoded JSON; the test expects its url field to arrive
        // as the opened page's web_url extra.
        String link = "gofit://global_h5_opennewpage?content=%7B%22url%22%3A%22https%3A%2F%2Fh5.example%2Fcard%22%7D";
        File picture = new File(app.getCacheDir(), "code.png");
        // The QR bitmap is drawn over a white 300x300 background and saved as a PNG; PNG is
        // lossless, so the quality value of 100 has no effect.
        Bitmap paper = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        new Canvas(paper).drawColor(Color.WHITE);
        new Canvas(paper).drawBitmap(QRCodeUtil.createQrCodeBitmap(link, 300, 300), 0, 0, null);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            paper.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the picture as the app's file provider hands it out
        Uri shared = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", picture);
        // Registers the picture's bytes with the shadow content resolver under the file-provider
        // URI, so a read of that URI returns the image.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new FileInputStream(picture));

        MipcaActivity scan = openScanner();
        scan.findViewById(R.id.bt_start_reg_gallery).performClick();
        // The gallery button starts an activity for a result; its intent is kept so a result can
        // be sent back, and the next line checks that this launch used ACTION_OPEN_DOCUMENT.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(scan).getNextStartedActivity().getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Drains the main looper so the picked picture is decoded and acted on before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        Intent page = shadowOf(scan).getNextStartedActivity();
        // The decoded link is expected to open a web page with the JSON's url as web_url, and the
        // scanner then finishes.
        assertEquals("https://h5.example/card", page.getStringExtra("web_url"));
        assertTrue(scan.isFinishing());
    }

    /** A picture from a documents provider has no file path: the scanner stays open. */
    @Test
    public void aPictureWithoutAFilePathLeavesTheScannerOpen() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivity scan = openScanner();
        scan.findViewById(R.id.bt_start_reg_gallery).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Nothing is registered for this documents-provider URI, so no file path or bytes are
        // available for it.
        Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A41");
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(scan.isFinishing());
    }

    /** The scanner as the app's navigation opens it. */
    private static MipcaActivity openScanner() {
        // A plain activity is enough as the host, because only the intent it starts is used.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtils.startScanActivityWithPermission(home);
        return Robolectric.buildActivity(MipcaActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
