/*
 * A single-method interface; a lambda can take the three per-second values.
 */
package com.ixrovo.goodfit.run.location;

/**
 * Told every second of a run: the formatted time, the phase's seconds and the run's seconds.
 */
public interface RealTimeListener {
    void onRealTimeData(String formattedDuration, int duration, int totalDuration);
}
