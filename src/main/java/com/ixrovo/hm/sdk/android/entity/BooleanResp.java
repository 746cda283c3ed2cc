/*
 * Gson holder of a single yes-or-no answer.
 */
package com.ixrovo.hm.sdk.android.entity;

/**
 * A gateway answer that is only a yes or no.
 */
public class BooleanResp {
    public boolean value;
}
