/*
 * Decodes a QR code from an Android bitmap with ZXing. The image is first rescaled so its longer
 * side is 640 pixels. Its ARGB pixels are copied into an array, turned into a luminance source and
 * binarized, and the QR reader runs on the result with the hints set below. A failed decode prints
 * the stack trace and yields null.
 */
package com.pingan.papd.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * Use zxing to decode image
 */

public class DecodeUtils {

    public static Result decodeQrCode(Bitmap bitmap, String fileName) {
        QRCodeReader reader = new QRCodeReader();
        // 解码提示参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // 输入字符串编码方式
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // 优化精度
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // 可能的编码格式
        hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);

        // The target size is fixed, so small images are scaled up just as large ones are scaled
        // down.
        Bitmap sBitmap = scaleBitmap(bitmap);
        int width = sBitmap.getWidth();
        int height = sBitmap.getHeight();
        int[] pixels = new int[width * height];
        sBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 编码转换
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result result = null;
        try {
            // decode throws, for example NotFoundException, when no code is found; the catch below
            // turns that into a null result.
            result = reader.decode(binaryBitmap, hints);
            return result;
        } catch (Exception e) {
            String msg = fileName;
            if (msg != null) {
                msg.concat("无法识别图片中二维码。");
            }
            e.printStackTrace();
        }
        return result;
    }

    private static Bitmap scaleBitmap(Bitmap oldBitmap) {
        if (oldBitmap != null) {
            int oldWidth = oldBitmap.getWidth();
            int oldHeight = oldBitmap.getHeight();
            // A bitmap with zero width or height returns null, as does a null input.
            if (oldWidth * oldHeight <= 0) {
                return null;
            }
            boolean oldSizeIsSmaller = oldWidth > oldHeight ? false : true;
            int newWidth = 640;
            int newHeight = 640;
            if (oldSizeIsSmaller) {
                // Portrait or square input: a 1000×2000 bitmap becomes 320×640. A landscape
                // 2000×1000 bitmap takes the other branch and becomes 640×320.
                newWidth = (int) (oldWidth * (newHeight * 1.0) / (oldHeight * 1.0));
            } else {
                newHeight = (int) (oldHeight * (newWidth * 1.0) / (oldWidth * 1.0));
            }
            return Bitmap.createScaledBitmap(oldBitmap, newWidth, newHeight, true);
        }
        return null;
    }
}
