/*
 * Turns readings of the phone's cumulative step-counter sensor into today's step count. The count
 * lives in NewSecurePrefUtil; the day and the last sensor value live in NewPrefUtil. Sensor events
 * from startStepService (continuous) or updateStepCount (a single reading) all pass through
 * onSensorSteps, which adds the scaled difference, stores it, writes the current hour's row
 * through NewStepDBManager and tells the step listeners. While clockValid is false or the blocked
 * flag is set, no steps are added, but the sensor baseline still moves on. init, isTimeChecked or
 * getSavedStepCount must run before updateStepData, which needs the stored application context.
 */
package com.ixrovo.pedometer.coremodule.stepcore;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.RemoteException;

import com.ixrovo.pedometer.coremodule.NewPedometerUtil;
import com.ixrovo.pedometer.coremodule.data.model.WalkDataInfoPerHour;
import com.ixrovo.pedometer.coremodule.newdata.NewPrefUtil;
import com.ixrovo.pedometer.coremodule.newdata.NewSecurePrefUtil;
import com.ixrovo.pedometer.coremodule.newdata.NewStepDataLoadUtil;
import com.ixrovo.pedometer.coremodule.newdata.NewStepDBManager;
import com.ixrovo.pedometer.coremodule.newdata.NewStepDBTask;
import com.ixrovo.pedometer.coremodule.util.LogUtils;
import com.ixrovo.pedometer.coremodule.util.TimeUtil;

/**
 * The step counter: reads the phone's step sensor, keeps today's steps (scaled by the correction
 * factor) and stores them per hour. Counting pauses while the clock check fails or counting is
 * blocked.
 */
public class NewPedometer {

    /** Told when the phone maker's step records have been read (or could not be). */
    public interface XiaomiAPiCallBack {
        void onComplete();
    }

    /** The step service of the counting process. */
    public interface StepService {
        void setCorrectionFactor(float correctionFactor) throws RemoteException;
    }

    /** Hears today's step count each time it changes (the home page's step floor). */
    public interface OnStepListener {
        void onStep(int steps, float mets, float calories, long duration, float speed);
    }

    /**
     * Keys in NewPrefUtil's default file. Boolean flags are stored as the strings "true" or
     * "false" and read with Boolean.parseBoolean, so a missing key reads as false.
     */
    private static final String KEY_DAY = "daytime";
    private static final String KEY_LAST_SENSOR = "last_sensor_steps";
    private static final String KEY_BLOCKED = "step_blocked";
    private static final String KEY_TIME_CHECKED = "time_checked";
    private static final String KEY_WALK_SCHEME = "walk_scheme";

    private static final NewPedometer INSTANCE = new NewPedometer();

    /**
     * Starts true, so steps count until setTimeCorrect(false) is called. It is held only in
     * memory, so it is true again after the process restarts.
     */
    private volatile boolean clockValid = true;
    private StepService stepService;

    public static NewPedometer getInstance() {
        return INSTANCE;
    }

    /** The bound step service; null while none runs. */
    public StepService getStepService() {
        return stepService;
    }

    /** Whether the device clock lies in the gateway's window (steps are counted only then). */
    public void setTimeCorrect(boolean clockValid) {
        this.clockValid = clockValid;
    }

    /** Whether the gateway answered the clock check. */
    public void setTimeChecked(Context context, boolean checked) {
        NewPrefUtil.putString(context, KEY_TIME_CHECKED, String.valueOf(checked));
    }

    public void setStepBlocked(Context context, boolean blocked) {
        NewPrefUtil.putString(context, KEY_BLOCKED, String.valueOf(blocked));
    }

    public void setWalkScheme(Context context, String walkScheme) {
        NewPrefUtil.putString(context, KEY_WALK_SCHEME, walkScheme);
    }

    /** Reads the step sensor once and adds the steps since the last reading to today's. */
    public void updateStepCount(Context context) {
        // The application context is used so the sensor listener does not hold on to the caller's
        // context.
        final Context app = context.getApplicationContext();
        final SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            LogUtils.w("no step counter");
            return;
        }
        manager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Unregistering on the first event makes this a single reading. The sensor value
                // is cumulative, so one reading is enough to catch up.
                manager.unregisterListener(this);
                onSensorSteps(app, (long) event.values[0], System.currentTimeMillis());
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * The sensor counts steps since the phone started: the steps since the last reading (all of
     * them after a restart) are added to today's count, which this hour's row keeps; a new day
     * starts from 0.
     */
    synchronized void onSensorSteps(Context context, long sensorSteps, long now) {
        long today = TimeUtil.getDayStart(now);
        // A stored day other than today means the stored count belongs to an earlier day, so today
        // starts from 0.
        double steps = NewPrefUtil.getLong(context, KEY_DAY) == today ? NewSecurePrefUtil.getStepCount(context) : 0;
        double before = steps;
        String last = NewPrefUtil.getString("new_log_status", context, KEY_LAST_SENSOR);
        // With no stored reading (first run, or after the pedometer was switched off), the current
        // value becomes the baseline and nothing is added.
        long lastSteps = last == null ? sensorSteps : Long.parseLong(last);
        // A reading below the stored one means the counter restarted with the phone, so the whole
        // reading counts as new. For example, stored 5000 and reading 5120 add 120; stored 5000
        // and reading 30 add 30.
        long added = sensorSteps >= lastSteps ? sensorSteps - lastSteps : sensorSteps;
        boolean blocked = Boolean.parseBoolean(NewPrefUtil.getString("new_log_status", context, KEY_BLOCKED));
        // Blocked or out-of-window readings add nothing, but the baseline below still moves on, so
        // those steps are dropped rather than counted later.
        if (clockValid && !blocked) {
            // For example, 120 sensor steps with factor 1.5 add 180.
            steps += added * NewSecurePrefUtil.getCorrectionFactor(context);
        }
        NewPrefUtil.putString(context, KEY_LAST_SENSOR, String.valueOf(sensorSteps));
        NewPrefUtil.putLong("new_log_status", context, KEY_DAY, today);
        NewSecurePrefUtil.setStepCount(context, steps);
        // The hour row reads the count just stored, so it must follow setStepCount. It also raises
        // the day's total in walk_day.
        saveCurrentHourSteps(context, null);
        notifySteps(steps);
        // with the gray switch on, each thousand the day's count passes is sent at once
        if (isSyncPerThousandEnabled(context) && (long) steps / 1000 > (long) before / 1000) {
            NewStepDataLoadUtil.loadStepData(context, 18, null, false);
        }
    }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed from any thread, even during
     * notifySteps, without breaking the loop.
     */
    private final java.util.List<OnStepListener> stepListeners = new java.util.concurrent.CopyOnWriteArrayList<OnStepListener>();

    /** Adds a listener told today's steps after each change. */
    public void addOnStepListener(OnStepListener listener) {
        // Null and an already added listener are ignored, so a listener is never told twice per
        // change.
        if (listener != null && !stepListeners.contains(listener)) {
            stepListeners.add(listener);
        }
    }

    public void removeOnStepListener(OnStepListener listener) {
        stepListeners.remove(listener);
    }

    /** Only the step count is known here; the other measures are 0. */
    private void notifySteps(double steps) {
        for (OnStepListener listener : stepListeners) {
            // The count is cut to an int, so 180.9 is reported as 180.
            listener.onStep((int) steps, 0f, 0f, 0L, 0f);
        }
    }

    /**
     * appContext is set by init, isTimeChecked and getSavedStepCount, and updateStepData does
     * nothing while it is null. stepListener is the running continuous listener and is null while
     * not counting.
     */
    private volatile Context appContext;
    private SensorEventListener stepListener;

    /** Keeps the app context for the counter; must run before startStepService. */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Starts counting: each reading of the step sensor adds to today's steps, until the pedometer
     * is switched off (NewPrefUtil.setEnabled). Does nothing when it already counts or has no sensor.
     */
    public synchronized void startStepService(Context context) {
        final Context app = context.getApplicationContext();
        // A non-null stepListener means counting already runs, so a second call does not register
        // twice. The enabled flag defaults to true when it was never set.
        if (stepListener != null || !NewPrefUtil.getBoolean(app, NewPrefUtil.KEY_ENABLED, true)) {
            return;
        }
        final SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) {
            LogUtils.w("no step counter");
            return;
        }
        stepListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The switch is checked on each event, so turning it off stops counting at the
                // next sensor event, not at once.
                if (!NewPrefUtil.getBoolean(app, NewPrefUtil.KEY_ENABLED, true)) {
                    manager.unregisterListener(this);
                    // Locking on the instance keeps this reset from interleaving with
                    // onSensorSteps or a new startStepService.
                    synchronized (NewPedometer.this) {
                        // the next start counts from its first reading, not the steps taken while off
                        NewPrefUtil.remove(app, KEY_LAST_SENSOR);
                        // Only this listener's own slot is cleared, so a listener started after it
                        // is not dropped.
                        if (stepListener == this) {
                            stepListener = null;
                        }
                    }
                    return;
                }
                onSensorSteps(app, (long) event.values[0], System.currentTimeMillis());
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        };
        manager.registerListener(stepListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** Missed steps can be made up from the chip only when the phone has a step counter. */
    public boolean isChipCompensationSupported(Context context) {
        SensorManager manager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    /** The switch that NewStepDataLoadUtil's upload reads. */
    public boolean isChipCompensationEnabled(Context context) {
        // These preference switches default to false, so each stays off until it is set.
        return NewPrefUtil.getBoolean(context, "enableChipCompensation", false);
    }

    /** The gray-upgrade switch for sending the steps at every thousand. */
    public boolean isSyncPerThousandEnabled(Context context) {
        return NewPrefUtil.getBoolean(context, "syncPerThousand", false);
    }

    public void setSyncPerThousandEnabled(Context context, boolean enabled) {
        NewPrefUtil.putBoolean("new_log_status", context, "syncPerThousand", enabled);
    }

    public boolean isTransparentActivityDisabled(Context context) {
        return NewPrefUtil.getBoolean(context, "disableTransparentActivity", false);
    }

    public void setTransparentActivityDisabled(Context context, boolean disabled) {
        NewPrefUtil.putBoolean("new_log_status", context, "disableTransparentActivity", disabled);
    }

    public void setChipCompensationEnabled(Context context, boolean enabled) {
        NewPrefUtil.putBoolean("new_log_status", context, "enableChipCompensation", enabled);
    }

    /** The switch NewPedometerUtil.setStepBlacklistEnabled stores. */
    public boolean isStepBlacklistEnabled(Context context) {
        // Read as a string with Boolean.parseBoolean, so a missing value reads as false.
        return Boolean.parseBoolean(NewPrefUtil.getString("new_log_status", context, "enableStepBlacklist"));
    }

    public void setStepBlacklistEnabled(Context context, boolean enabled) {
        NewPedometerUtil.setStepBlacklistEnabled(context, enabled);
    }

    public boolean isTimeChecked(Context context) {
        // Also records the application context for updateStepData.
        appContext = context.getApplicationContext();
        return Boolean.parseBoolean(NewPrefUtil.getString("new_log_status", context, KEY_TIME_CHECKED));
    }

    /** Asks the gateway for the valid time window (the answer is broadcast as ok or ko). */
    public void checkTime(Context context) {
        NewStepDataLoadUtil.saveTimeCheckResult(context);
    }

    public boolean isTimeCorrect() {
        return clockValid;
    }

    /** Today's steps as stored. */
    public int getSavedStepCount(Context context) {
        // Also records the application context for updateStepData.
        appContext = context.getApplicationContext();
        long now = System.currentTimeMillis();
        // Returns 0 once the stored day is not today, without resetting the stored value. The
        // (int) cast drops scaled fractions.
        return NewPrefUtil.getLong(context, KEY_DAY) == TimeUtil.getDayStart(now) ? (int) NewSecurePrefUtil.getStepCount(context) : 0;
    }

    /** Sets today's steps (from the phone maker's records, which count more); distance and calories follow from them. */
    public void updateStepData(int steps, float distance, float calories) {
        // Without a context from init or one of the getters above, the update is dropped silently.
        Context context = appContext;
        if (context == null) {
            return;
        }
        // Writing today as the stored day makes the new value today's count even if the stored day
        // was older. No hour row is written here; the table catches up at the next sensor reading
        // or saveCurrentHourSteps call.
        NewPrefUtil.putLong("new_log_status", context, KEY_DAY, TimeUtil.getDayStart(System.currentTimeMillis()));
        NewSecurePrefUtil.setStepCount(context, steps);
        notifySteps(steps);
    }

    /** Stores today's steps in the current hour's row. */
    public void saveCurrentHourSteps(Context context, NewStepDBTask.SaveWalkDataInfoPerHourTaskListener listener) {
        boolean ok;
        try {
            long now = System.currentTimeMillis();
            WalkDataInfoPerHour hour = new WalkDataInfoPerHour();
            // Rounds down to a whole hour of epoch time; for example, 10:47:12 gives 10:00:00 in a
            // zone offset by whole hours.
            hour.time = now - now % (60 * 60 * 1000);
            // Uses today's stored count, or 0 when the stored day is older, so a row after
            // midnight never carries yesterday's total.
            hour.stepCount = NewPrefUtil.getLong(context, KEY_DAY) == TimeUtil.getDayStart(now) ? (int) NewSecurePrefUtil.getStepCount(context) : 0;
            NewStepDBManager.saveWalkDataInfoPerHour(context, hour);
            ok = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            ok = false;
        }
        if (listener != null) {
            listener.onSaved(ok);
        }
    }
}
