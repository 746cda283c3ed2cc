/*
 * Sorting a list of these puts the earliest time first.
 */
package com.ixrovo.pedometer.coremodule.data.model;

/**
 * One day's state of the step service (1: it crashed); ordered by time.
 */
public class StepServiceCrashInfo implements Comparable<StepServiceCrashInfo> {
    public long time;
    public int state;
    public String date;

    @Override
    public int compareTo(StepServiceCrashInfo other) {
        // Long.compare avoids the overflow that subtracting two longs and casting to int could
        // give.
        return Long.compare(time, other.time);
    }
}
