/*
 * A plain holder of a consult's settings; isFree marks a consult that costs nothing.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * How a consult with a doctor is to run: who asks, its service, queue and charge.
 */
public class ConsultFeatures implements Serializable {
    public int userTagMask;
    public int serviceType;
    public int sourceFromMask;
    public int queuePriority;
    public int processMask;
    public boolean isFree;
}
