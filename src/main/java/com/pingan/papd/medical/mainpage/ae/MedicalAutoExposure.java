/*
 * Provides a process-wide singleton that owns one AEEventManager and forwards events to it. It
 * also has a static helper that attaches an exposure callback to a view through AutoExposureUtil.
 * The singleton is built eagerly in the static initializer. As a result, the event manager's
 * 3-second startup window begins when this class is first initialized.
 */
package com.pingan.papd.medical.mainpage.ae;

import android.view.View;

import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.pingan.devlog.DLog;
import com.pingan.papd.utils.AutoExposureUtil;

public class MedicalAutoExposure implements AEEventInterface {

    private static MedicalAutoExposure instance = new MedicalAutoExposure();

    public static MedicalAutoExposure getInstance() {
        return instance;
    }

    public interface ExposureListener {
        void onExposed();
    }

    static final void notifyExposure(ExposureListener listener) {
        if (listener != null) {
            listener.onExposed();
        }
    }

    private AEEventManager eventManager;

    private MedicalAutoExposure() {
        eventManager = AEEventManager.createInstance();
    }

    public static void bindExposure(View itemView, ExposureListener listener, String dinKey) {
        // A null listener is still registered but does nothing when fired. dinKey is used only in
        // the log line.
        AutoExposureUtil.addExposureListener(itemView, () -> {
            if (null != listener) {
                listener.onExposed();
                DLog.tag("MPEvent").log("-----Exposure now --->>" + dinKey);
            }
        });
    }

    public void addEvent(ManualEventInfo eventInfo) {
        eventManager.addEvent(eventInfo);
    }

    /**
     * Adapts an ExposureListener to AutoExposureListener, passing events through notifyExposure,
     * which skips a null listener.
     */
    static final class ExposureListenerAdapter
        implements AutoExposureListener
    {
        private MedicalAutoExposure.ExposureListener listener;

        @Override
        public void event()
        {
            MedicalAutoExposure.notifyExposure(listener);
        }

        private ExposureListenerAdapter(MedicalAutoExposure.ExposureListener listener)
        {
            this.listener = listener;
        }
    }
}
