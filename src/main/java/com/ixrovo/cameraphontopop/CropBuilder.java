/*
 * Immutable crop settings that buildIntent turns into an intent for the system crop action,
 * reading from one uri and writing to another.
 */
package com.ixrovo.cameraphontopop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The crop of a picked photo: its aspect ratio (0, 0 for free) and its size in pixels.
 */
public class CropBuilder {
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    public CropBuilder(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    /** the system crop screen's intent, from source into output */
    Intent buildIntent(Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop screen read the source and write the output through this intent's uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The ratio is sent only when both parts are positive, so (1, 0) also crops freely, while
        // (1, 1) forces a square.
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data off, the result is expected in the EXTRA_OUTPUT file rather than in the
        // returned intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }
}
