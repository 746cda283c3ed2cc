/*
 * Public-field holder for a blocked flag, correction factor and walk scheme.
 */
package com.pingan.papd.entity;

public class StepAlgorithmParam {

    public boolean isBlocked;
    public double correctionFactor;
    public String walkScheme;
}
