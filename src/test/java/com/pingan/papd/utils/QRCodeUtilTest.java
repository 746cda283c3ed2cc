/*
 * Checks that a link made into a QR code by QRCodeUtil reads back unchanged through DecodeUtils.
 * It also checks that empty text gives no code and that a blank picture decodes to null. NATIVE
 * graphics mode makes the bitmaps hold real pixels for the decoder.
 */
package com.pingan.papd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilTest {

    @Test
    public void aMadeCodeReadsBackAndNothingIsMadeOfEmptyText() {
        String link = "gofit://global_h5_opennewpage?content=%7B%22url%22%3A%22https%3A%2F%2Fexample.org%2Fa%22%7D";
        Bitmap code = QRCodeUtil.createQrCodeBitmap(link, 300, 300);
        // light modules are transparent: put the code on white paper, as a screen shows it
        Bitmap paper = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paper);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 0, 0, null);

        // The second argument is only a name; the pixels come from the bitmap.
        assertEquals(link, DecodeUtils.decodeQrCode(paper, "code.png").getText());
        // Empty text yields null rather than an empty bitmap.
        assertNull(QRCodeUtil.createQrCodeBitmap("", 300, 300));
    }

    @Test
    public void aPictureWithoutACodeReadsAsNothing() {
        // A plain white 200x120 bitmap, with nothing for the decoder to find.
        Bitmap blank = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(DecodeUtils.decodeQrCode(blank, "blank.png"));
    }
}
