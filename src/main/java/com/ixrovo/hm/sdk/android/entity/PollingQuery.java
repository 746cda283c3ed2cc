/*
 * A serializable record of the awaited doctor's id and the int rateFlag.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * The doctor a consult waits for, and whether the consult is to be rated.
 */
public class PollingQuery implements Serializable {
    public long doctorId;
    public int rateFlag;
}
