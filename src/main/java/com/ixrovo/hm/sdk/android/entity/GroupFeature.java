/*
 * One input a plan asks for, with its answer, unit and whether it is required.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A setting a health plan asks the user for (e.g. a date or a weight) and its answer.
 */
public class GroupFeature implements Serializable {
    public String name;
    public String inputType;
    public String value;
    public String unit;
    public boolean required;
}
