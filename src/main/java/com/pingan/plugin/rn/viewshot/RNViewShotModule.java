/*
 * React Native module that captures the current activity's window into a PNG file in the app cache
 * and resolves the promise with the file's path. The activity is looked up on the calling thread,
 * while the drawing and the file write run on the UI thread.
 */
package com.pingan.plugin.rn.viewshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture of the current page: takeSnapshot(promise) writes the page's window as a PNG
 * into the cache folder and answers its path.
 */
public class RNViewShotModule extends ReactContextBaseJavaModule {

    public RNViewShotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNViewShot";
    }

    @ReactMethod
    public void takeSnapshot(final Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("-1", "no current activity");
            return;
        }
        // Views must be drawn on the UI thread, so the promise is answered from there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.getWindow().getDecorView();
                // Bitmap.createBitmap throws for a zero size, as on a window not yet laid out, so
                // that case is rejected first.
                if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                    promise.reject("-1", "view has no size");
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.setMatrix(DebugViews.matrix);
                view.draw(canvas);
                // Millisecond names keep earlier shots from being overwritten, and nothing here
                // deletes the files.
                File file = new File(activity.getCacheDir(), "viewshot_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    promise.resolve(file.getAbsolutePath());
                } catch (Exception e) {
                    promise.reject("-1", e.getMessage());
                } finally {
                    // The bitmap is freed whether or not the write succeeded; the file stays.
                    bitmap.recycle();
                }
            }
        });
    }
}
