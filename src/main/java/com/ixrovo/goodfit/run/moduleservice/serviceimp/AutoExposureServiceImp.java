/*
 * register hooks a pre-draw listener onto the view's tree, so visibility is checked before every
 * frame. The listener fires on each change from not shown to shown; with once, it removes itself
 * after the first.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixrovo.healthmodulebridge.ExposureInterface;
import com.ixrovo.healthmodulebridge.service.AutoExposureService;

/**
 * Tells the listener once, after a layout or scroll, when the view shows on screen (wholly when
 * asked).
 */
public class AutoExposureServiceImp implements AutoExposureService {
    @Override
    public void register(View view, ExposureInterface.AutoExposureListener listener) {
        // The short form fires once and counts partial visibility as shown.
        register(view, listener, true, false);
    }

    @Override
    public void register(final View view, final ExposureInterface.AutoExposureListener listener,
                         final boolean once, final boolean wholeView) {
        if (view == null || listener == null) {
            return;
        }
        final ViewTreeObserver.OnPreDrawListener check = new ViewTreeObserver.OnPreDrawListener() {
            // Holds the last frame's visibility. Across the frames hidden, shown, shown, hidden,
            // shown, the event fires on the first and third shown, unless once removed the
            // listener after the first.
            private boolean shown;

            @Override
            public boolean onPreDraw() {
                boolean visible = isShown(view, wholeView);
                if (visible && !shown) {
                    listener.event();
                    if (once && view.getViewTreeObserver().isAlive()) {
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                }
                shown = visible;
                // Returning true lets the frame draw; this listener only observes.
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(check);
    }

    private static boolean isShown(View view, boolean wholeView) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // With wholeView, a 100×200 view whose visible rect is 100×60 counts as not shown.
        return !wholeView || (rect.width() >= view.getWidth() && rect.height() >= view.getHeight());
    }
}
