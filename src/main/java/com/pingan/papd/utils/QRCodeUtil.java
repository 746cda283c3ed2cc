/*
 * Renders text as a QR code Bitmap of the requested size with ZXing; null or empty text and any
 * WriterException give null. A first encode without hints only checks that the text can be
 * encoded. The second encode, with a UTF-8 character-set hint, produces the matrix that is drawn.
 */
package com.pingan.papd.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    public static Bitmap createQrCodeBitmap(String path, int width, int height) {

        try {
            QRCodeWriter w = new QRCodeWriter();

            if (null == path || "".equals(path)
                    || path.length() < 1) {
                return null;
            }

            w.encode(path, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e1) {
            e1.printStackTrace();
            return null;
        }

        // 把输入的文本转为二维码
        BitMatrix martix = null;
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();

            martix = writer.encode(path, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row at index y * width + x. Dark modules become opaque
            // black and light ones fully transparent white, so whatever lies behind the bitmap
            // shows through.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0x00ffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
