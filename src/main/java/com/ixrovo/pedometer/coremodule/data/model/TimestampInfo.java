/*
 * Typed response of getStepTimestampRange in PedoCoreApiRequest.
 */
package com.ixrovo.pedometer.coremodule.data.model;

/**
 * The window the device clock must fall in for steps to be counted.
 */
public class TimestampInfo {
    public long minFaultTime;
    public long maxFaultTime;
}
