/*
 * A main-looper handler that owns a decode HandlerThread and a PREVIEW, SUCCESS or DONE state.
 * Each one-shot preview frame goes to the decode thread, and the outcome is posted back here. In
 * PREVIEW, a miss requests the next frame, while a hit moves to SUCCESS and pauses the loop until
 * restartPreviewAndDecode. quitSynchronously sets DONE so that late results are dropped.
 */
package com.pingan.papd.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pingan.papd.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan: asks the camera for one preview frame at a time, decodes it on a worker thread
 * and tells the scan screen (on the main thread) of each frame that held a code or not, until a
 * code is found or the scan is stopped.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State { PREVIEW, SUCCESS, DONE }

    private final ICaptureHandler activity;
    private final CameraManager cameraManager;
    private final ViewfinderView viewfinderView;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private volatile State state;

    public CaptureActivityHandler(ICaptureHandler activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager, ViewfinderView viewfinderView) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.viewfinderView = viewfinderView;
        // The caller's hints are copied first, so non-empty formats and a non-null character set
        // override the same keys in them. An empty format list leaves POSSIBLE_FORMATS as
        // baseHints had it.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard, move to
        // PREVIEW and request the first frame.
        state = State.SUCCESS;
        // The preview must be running first, because requestPreviewFrame does nothing unless the
        // camera is previewing.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor requests the first frame.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // The size is read before posting, so the decode thread never touches the Camera
            // object.
            final Camera.Size size = camera.getParameters().getPreviewSize();
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, size.width, size.height);
                }
            });
        }
    };

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    cameraManager.buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // The reader is reset after every frame, hit or miss, so no state carries into the
            // next one.
            reader.reset();
        }
        final Result found = result;
        post(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after a hit or after quitSynchronously are ignored. This
                // also covers a decode that outlived the join timeout.
                if (state != State.PREVIEW) {
                    return;
                }
                if (found != null) {
                    state = State.SUCCESS;
                    activity.handleDecoded(found, true);
                } else {
                    activity.handleDecoded(null, false);
                    // Only a miss asks for another frame, so at most one frame is decoded at a
                    // time.
                    cameraManager.requestPreviewFrame(previewCallback);
                }
            }
        });
    }

    /** Scans again (after a code was handled). */
    public void restartPreviewAndDecode() {
        // Ignored in PREVIEW and DONE. A second call during a scan requests no extra frame, and a
        // stopped handler cannot restart.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(previewCallback);
            if (viewfinderView != null) {
                viewfinderView.drawViewfinder();
            }
        }
    }

    /** Stops the scan and waits for the decoder to end. */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode looper to end. An interrupt is restored on the
            // current thread.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops result runnables already queued on the main looper.
        removeCallbacksAndMessages(null);
    }
}
