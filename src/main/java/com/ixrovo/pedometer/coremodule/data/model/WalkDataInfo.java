/*
 * Plain holder for one day's start time and its step total.
 */
package com.ixrovo.pedometer.coremodule.data.model;

/**
 * The steps of one day (time: the day's start).
 */
public class WalkDataInfo {
    public long time;
    public int stepCount;
}
