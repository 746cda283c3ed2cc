/*
 * Formats the download center's app cards and checks their install state. parseColor runs at once
 * on the caller's thread. layoutText and checkInstallState each hand one task to the shared thread
 * pool and report through their callback from that pool thread, so a callback that touches views
 * must post back to the main thread itself. A null callback or missing input makes either method
 * return without starting any work.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.sdk.PAAnydoorInternal;

/**
 * Helpers of the download center's app cards: their colour, their description cut to the lines
 * that fit, and whether their app is installed (both worked out off the main thread).
 */
public class AppItemUtil {

    /**
     * Receives the finished text on the pool thread, not the main thread.
     */
    public interface TextLayoutCallback {
        void onTextLaidOut(TextView view, String text);
    }

    public interface InstallStateCallback {
        void onInstallState(Boolean installed);
    }

    /** "#rrggbb" (or "rrggbb"); transparent when missing or bad. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            // A missing "#" is added, so "ff0000" becomes "#ff0000". Text Color.parseColor rejects
            // throws IllegalArgumentException and yields transparent.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * Cuts the text so it takes at most `lines` lines of the given width in the view's paint
     * (a partial last line counts by its fraction), ending it with "…" when cut.
     */
    public static void layoutText(final TextLayoutCallback callback, final float lines, final TextView view,
                                  final String text, final float width) {
        if (callback == null || view == null) {
            return;
        }
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Null text is treated as empty and comes back as "".
                String value = text == null ? "" : text;
                float room = lines * width;
                // A width of 0 or less turns cutting off, and text that fits is returned
                // unchanged.
                if (width > 0 && view.getPaint().measureText(value) > room) {
                    int end = value.length();
                    // Characters are dropped from the end one at a time, each try measured with
                    // the ellipsis attached. When nothing fits, end reaches 0 and the result is
                    // "…" alone.
                    while (end > 0 && view.getPaint().measureText(value.substring(0, end) + "…") > room) {
                        end--;
                    }
                    value = value.substring(0, end) + "…";
                }
                callback.onTextLaidOut(view, value);
            }
        });
    }

    public static void checkInstallState(final InstallStateCallback callback, final AppInfo info) {
        if (callback == null || info == null) {
            return;
        }
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean installed = false;
                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed. Any runtime failure is also read as not installed.
                    PAAnydoorInternal.getInstance().getContext().getPackageManager().getPackageInfo(info.androidPkg, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                }
                callback.onInstallState(installed);
            }
        });
    }
}
