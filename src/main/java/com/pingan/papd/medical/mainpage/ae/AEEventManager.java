/*
 * Batches manual exposure events and posts them in groups. addEvent queues each valid event and
 * calls scheduleUpload. scheduleUpload returns early inside the startup window or while paused.
 * Otherwise it starts a 201 ms timer unless one is already pending. That timer posts the whole
 * queue through ManualEventHelper and clears it under the instance lock. A 3-second timer started
 * in the constructor calls scheduleUpload once, flushing events queued during the startup window.
 * The queue, uploadScheduled and the lock on this instance are the state shared between callers
 * and timer callbacks.
 */
package com.pingan.papd.medical.mainpage.ae;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.pingan.BaseApplication;
import com.pingan.devlog.DLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AEEventManager implements AEEventInterface {
    /**
     * True from the start of a timer until its callback or error handler resets it; while true,
     * scheduleUpload starts no second timer.
     */
    private boolean uploadScheduled = false;
    private boolean throttled = false;
    /**
     * Construction time, from which checkThrottle measures the 3-second window.
     */
    private long lastCheckTime;
    private boolean paused;
    private List<ManualEventInfo> pendingEvents;

    private AEEventManager() {
        lastCheckTime = System.currentTimeMillis();
        pendingEvents = new ArrayList<>();
        // This timer is the only thing that flushes events queued during the window. Its result is
        // ignored and any error is printed.
        Observable.timer(3, TimeUnit.SECONDS).map(new StartupThrottleEnd(this)).subscribe(new IgnoreResult(), new PrintError());
    }

    public static AEEventManager createInstance() {
        return new AEEventManager();
    }

    public synchronized void addEvent(ManualEventInfo eventInfo) {
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        // Invalid events are dropped before queueing and never trigger a schedule.
        if (!eventInfo.isValid()) {
            return;
        }
        pendingEvents.add(eventInfo);
        scheduleUpload();
    }

    // 允许调度上报一次
    public synchronized void scheduleUpload() {

        if (!checkThrottle()) {
            return;
        }

        // While paused, events stay queued until a later scheduleUpload call.
        if (isPaused()) {
            // pending
            return;
        }

        if (pendingEvents != null && pendingEvents.size() > 0) {
            if (!uploadScheduled) {
                // Events added during the 201 ms delay join the same batch, because
                // uploadScheduled stops them starting another timer.
                io.reactivex.Observable.timer(200 + 1, TimeUnit.MILLISECONDS).map(new Function<Long, Boolean>() {
                    @Override
                    public Boolean apply(Long aLong) throws Exception {
                        // Uses the same lock as addEvent and scheduleUpload, so the list cannot
                        // change between posting and clearing.
                        synchronized (AEEventManager.this) {
                            ManualEventHelper.postExposureEvents(BaseApplication.getContext(), pendingEvents);
                            DLog.tag("AEEventManager").log("event - uploadEvent size()" + pendingEvents.size());
                            // The list is cleared after posting; new events wait for the lock
                            // and are added after the clear.
                            pendingEvents.clear();
                            uploadScheduled = false;
                            return true;
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                uploadScheduled = false;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                uploadScheduled = false;
                                throwable.printStackTrace();
                            }
                        });
            }
            // Set while still holding the lock, so the timer's reset, which needs the lock, always
            // happens after this.
            uploadScheduled = true;
        }
        DLog.tag("AEEventManager").log(" event - uploadEvent ---finish---");
    }


    /**
     * 创建后3秒内返回false,超过3秒后一直返回true
     */
    private boolean checkThrottle() {
        // Once past the window, throttled stays true and the clock is no longer read. Example: a
        // call 1500 ms after construction returns false. A call at 3000 ms or later returns true,
        // as does one in the same millisecond or with the clock moved back.
        if (throttled) {
            return true;
        } else {
            long _now = System.currentTimeMillis();
            if (_now - lastCheckTime > 0 && _now - lastCheckTime < 3 * 1000) {
                throttled = false;
                return false;
            } else {
                throttled = true;
                return true;
            }
        }
    }

    private boolean isPaused() {
        return paused;
    }

    /**
     * Timer callback holding the manager, so the constructor's delayed flush can reach
     * scheduleUpload.
     */
    static class StartupThrottleEnd implements Function<Long, Boolean>
    {
        AEEventManager manager;

        @Override
        public Boolean apply(Long delay) throws Exception
        {
            DLog.tag("AEEventManager").log(" event -  postStartupDelayUploaded 3 seconds");
            manager.scheduleUpload();
            return true;
        }

        StartupThrottleEnd(AEEventManager manager)
        {
            this.manager = manager;
        }
    }

    static class IgnoreResult implements Consumer<Boolean>
    {

        @Override
        public void accept(Boolean value) throws Exception
        {
        }
    }

    static class PrintError implements Consumer<Throwable>
    {

        @Override
        public void accept(Throwable throwable) throws Exception
        {
            throwable.printStackTrace();
        }
    }
}
