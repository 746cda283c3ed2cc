/*
 * A RelativeLayout that joins automatic exposure tracking. Each constructor registers one internal
 * callback with AutoExposureUtil. When the utility fires that callback, it relays the event to the
 * listener set through setTag with the medical_mp_auto_exposure_cb id. Nothing is relayed while
 * the view is GONE. The listener is referenced weakly, so its lifetime is owned elsewhere.
 */
package com.pingan.papd.medical.mainpage.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.iwear.R;
import com.pingan.papd.utils.AutoExposureUtil;

import java.lang.ref.WeakReference;

public class AutoExposureRelativeLayout extends RelativeLayout implements MpAutoExposure {
    /**
     * Replaced on each matching setTag; null or a cleared reference means events are ignored.
     */
    private WeakReference<AutoExposureListener> listenerRef;

    public AutoExposureRelativeLayout(Context context) {
        super(context);
        initExposure(context);
    }

    public AutoExposureRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initExposure(context);
    }

    public AutoExposureRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExposure(context);
    }

    @Override
    public void setTag(int key, Object tag) {
        super.setTag(key, tag);
        // Both the key and the value type must match before the listener reference changes.
        if (R.id.medical_mp_auto_exposure_cb == key && tag instanceof AutoExposureListener) {
            listenerRef = new WeakReference<>((AutoExposureListener) tag);
        }
    }

    private void initExposure(Context context) {
        AutoExposureUtil.register(this, new AutoExposureListener() {
            @Override
            public void event() {
                // GONE blocks the event; any other visibility lets it through.
                if (getVisibility() == GONE) {
                    return;
                }
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().event();
                }
            }
        });
    }
}
