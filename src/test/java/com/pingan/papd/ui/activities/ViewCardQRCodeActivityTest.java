/*
 * Renders a card number through ViewCardQRCodeActivity, decodes the shown QR image with
 * DecodeUtils, and checks that JkCardCode.deseries recovers the same number and scan type. A
 * second test shows that the screen finishes when no code extra is given. NATIVE graphics mode is
 * needed so that bitmaps and canvas drawing produce real pixels for the decoder to read.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixrovo.hm.sdk.android.entity.JkCardCode;
import com.ixrovo.iwear.R;
import com.pingan.papd.utils.DecodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewCardQRCodeActivityTest {

    @Test
    public void theCardShowsAsACodeThatScansBackToTheCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewCardQRCodeActivity.class)
                .putExtra("code", "6200 1234 5678");
        ViewCardQRCodeActivity activity = Robolectric.buildActivity(ViewCardQRCodeActivity.class, intent).setup().get();

        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.sm_card_qrcode_icon)).getDrawable()).getBitmap();
        // The code image is drawn onto an opaque white sheet of the same size, so transparent
        // areas become white background that the decoder can tell apart from the dark modules.
        Bitmap paper = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(paper).drawColor(Color.WHITE);
        new Canvas(paper).drawBitmap(code, 0, 0, null);
        // The text read from the image is parsed back into a JkCardCode, so the assertions below
        // compare what a scanner would recover.
        JkCardCode read = JkCardCode.deseries(DecodeUtils.decodeQrCode(paper, "card.png").getText());

        assertEquals("6200 1234 5678", read.content);
        assertEquals(4097, read.getScanType());
    }

    @Test
    public void withoutACardTheScreenCloses() {
        // The intent has no extras at all, so the "code" extra is absent.
        ViewCardQRCodeActivity activity = Robolectric.buildActivity(ViewCardQRCodeActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
