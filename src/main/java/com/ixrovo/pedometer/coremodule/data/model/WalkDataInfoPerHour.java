/*
 * Plain holder for one hour's row: its start, the day's running step total, plus distance and
 * calories.
 */
package com.ixrovo.pedometer.coremodule.data.model;

/**
 * The steps of a day up to the end of one hour (time: the hour's start).
 */
public class WalkDataInfoPerHour {
    public long time;
    public int stepCount;
    /** Metres and kilocalories, where the record holds them. */
    public double distance;
    public double calories;
}
