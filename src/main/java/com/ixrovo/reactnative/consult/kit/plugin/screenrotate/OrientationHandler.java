/*
 * Turns raw sensor angles from OrientationEventListener into four coarse positions and passes only
 * those to an optional listener. setListener both stores the listener and starts the sensor when
 * the device can detect orientation; stopListening clears the listener and stops the sensor.
 */
package com.ixrovo.reactnative.consult.kit.plugin.screenrotate;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationHandler extends OrientationEventListener {
    public interface OnOrientationChangedListener {
        void onOrientationChanged2(int orientation);
    }

    private OnOrientationChangedListener listener;

    public OrientationHandler(Context context) {
        super(context);
    }

    public static OrientationHandler create(Context context) {
        return new OrientationHandler(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN is reported when the device lies flat; it is dropped rather than
        // mapped.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        int newOrientation;

        // Angles near 0/360 map to 2; only the 90/180/270 windows map to 4/1/3, other angles are ignored
        if (orientation <= 350 && orientation >= 10) {
            // The windows are exclusive: 95 gives 4, but 80, 100, 45 or even 10 and 350 fall to
            // the return below and send nothing, while 5 and 355 skip this branch and give 2.
            if (orientation > 80 && orientation < 100) {
                newOrientation = 4;
            } else if (orientation > 170 && orientation < 190) {
                newOrientation = 1;
            } else if (orientation > 260 && orientation < 280) {
                newOrientation = 3;
            } else {
                return;
            }
        } else {
            newOrientation = 2;
        }

        if (listener != null) {
            listener.onOrientationChanged2(newOrientation);
        }
    }

    public void setListener(OnOrientationChangedListener listener) {
        this.listener = listener;
        // Without an orientation sensor the listener is stored but the sensor stays disabled, so
        // the listener is never called.
        if (canDetectOrientation()) {
            enable();
        } else {
            disable();
        }
    }

    public void stopListening() {
        this.listener = null;
        disable();
    }
}
