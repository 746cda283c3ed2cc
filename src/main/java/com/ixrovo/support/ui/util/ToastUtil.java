/*
 * Every public form funnels into one private toast method with a duration and a centred flag,
 * after string resources are resolved through the context. That method drops the call when the
 * context is null or the text is null or empty. Otherwise it builds and shows the toast directly
 * on the main thread, or posts that work to the main looper's handler. The duration is passed
 * unchanged to Toast.makeText.
 */
package com.ixrovo.support.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a toast with the given text or string resource, from any thread (it is posted to the main
 * thread). Empty text shows nothing. The forms differ only in duration (short unless given;
 * long for showLongToast) and in the centred position of the showCentered forms.
 */
public class ToastUtil {

    /**
     * Bound to the main looper once, when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(final Context context, final CharSequence text, final int duration, final boolean centered) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Prefers the application context, falling back to the given one if that is null,
                // so the toast is not tied to an activity.
                Toast toast = Toast.makeText(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context, text, duration);
                if (centered) {
                    // Centres the toast with no offset, in place of the default position.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast shows at once; from another thread it is queued and shows
        // after the call has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static CharSequence text(Context context, int resId) {
        // A null context yields null text, which toast then rejects, so the resource forms never
        // touch a null context.
        return context == null ? null : context.getText(resId);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showToast(Context context, int resId) {
        toast(context, text(context, resId), Toast.LENGTH_SHORT, false);
    }

    public static void showToast(Context context, int resId, int duration) {
        toast(context, text(context, resId), duration, false);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, int resId) {
        toast(context, text(context, resId), Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, String text, int duration) {
        toast(context, text, duration, false);
    }

    public static void showRes(Context context, int resId) {
        toast(context, text(context, resId), Toast.LENGTH_SHORT, false);
    }

    public static void showText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showText(Context context, String text, int duration) {
        toast(context, text, duration, false);
    }

    public static void showTextRes(Context context, int resId, int duration) {
        toast(context, text(context, resId), duration, false);
    }

    public static void showToastWithDuration(Context context, String text, int duration) {
        toast(context, text, duration, false);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        toast(context, text(context, resId), duration, false);
    }

    public static void showWithDuration(Context context, int resId, int duration) {
        toast(context, text(context, resId), duration, false);
    }

    public static void showResToastWithDuration(Context context, String text, int duration) {
        toast(context, text, duration, false);
    }

    public static void showResToastWithDuration(Context context, int resId, int duration) {
        toast(context, text(context, resId), duration, false);
    }

    public static void showLongToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showLongToast(Context context, int resId) {
        toast(context, text(context, resId), Toast.LENGTH_LONG, false);
    }

    /**
     * This form uses the given duration, not LENGTH_LONG.
     */
    public static void showLongToast(Context context, String text, int duration) {
        toast(context, text, duration, false);
    }

    public static void showCenteredToast(Context context, String text, int duration) {
        toast(context, text, duration, true);
    }

    public static void showCenteredResToast(Context context, int resId, int duration) {
        toast(context, text(context, resId), duration, true);
    }
}
