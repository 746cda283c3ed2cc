/*
 * Typed response of getStepAlgorithmParam, passed to its listener as an Object.
 */
package com.ixrovo.pedometer.coremodule.data.model;

/**
 * The step counting settings the gateway gives: whether counting is blocked, the factor the
 * counted steps are scaled by, and the walk scheme.
 */
public class StepAlgorithmParam {
    public boolean isBlocked;
    public double correctionFactor;
    public String walkScheme;
}
