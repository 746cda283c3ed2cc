/*
 * Wraps one android.hardware.Camera under the instance lock. openDriver opens the camera and binds
 * it to a surface. startPreview and stopPreview track a previewing flag, and requestPreviewFrame
 * arms a one-shot callback only while previewing. closeDriver stops, releases and forgets both the
 * camera and the cached framing rect.
 */
package com.pingan.papd.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera into the scan screen's preview and hands single preview frames to the
 * decoder. The framing rect is the centred square of the screen that the viewfinder draws.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, hence the check.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        // Rotates the shown preview by 90 degrees. Calling openDriver again reuses the open camera
        // and only rebinds the holder.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Cleared so that the next camera recomputes it from the display.
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any armed frame callback, so no frame is delivered after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Asks for the next preview frame; the callback gets its YUV data and the camera. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        // When not previewing, nothing is armed, which ends the decode loop.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The centred square (5/8 of the screen's width) where the code should be held, in screen pixels. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            // Example: a 1080×1920 screen gives side 675, left 202 and top 622, so the rect is
            // (202, 622, 877, 1297). Integer division drops the halves.
            int side = screen.x * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The luminance of a whole preview frame (the decoder searches all of it). */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Not synchronized, since it touches no camera state. The decode thread can call it
        // without taking the lock.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
