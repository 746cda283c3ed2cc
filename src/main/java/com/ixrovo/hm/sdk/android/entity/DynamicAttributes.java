/*
 * Plain holder of an int column and a float ratio, with no behavior.
 */
package com.ixrovo.hm.sdk.android.entity;

public class DynamicAttributes {
    public int column;
    public float height_width_ratio;
}
