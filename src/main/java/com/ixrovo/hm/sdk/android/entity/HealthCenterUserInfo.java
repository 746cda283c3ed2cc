/*
 * The user's height, weight and birth as the health centre keeps them.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * The body figures the health centre keeps for the user.
 */
public class HealthCenterUserInfo implements Serializable {
    public int height;
    public int weight;
    public long birth;
}
