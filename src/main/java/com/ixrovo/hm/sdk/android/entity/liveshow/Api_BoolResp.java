/*
 * A single-field wrapper; value is false when unset.
 */
package com.ixrovo.hm.sdk.android.entity.liveshow;

import java.io.Serializable;

/**
 * A gateway answer that is only a yes or no.
 */
public class Api_BoolResp implements Serializable {
    public boolean value;
}
