/*
 * Defines a frame holding metadata, a byte buffer and a bitmap. Its constructor is private, so
 * frames come from the nested Builder.
 */
package com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.frame;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {

    private Metadata metadata = new Metadata();
    private ByteBuffer buffer = null;
    private Bitmap bitmap = null;

    private Frame(FrameGuard frameGuard) {
    }

    public static class Builder {
        private Frame frame = new Frame((FrameGuard) null);
    }

    public static class Metadata {
        /**
         * Defaults to -1 rather than 0.
         */
        private int index = -1;
    }
}
