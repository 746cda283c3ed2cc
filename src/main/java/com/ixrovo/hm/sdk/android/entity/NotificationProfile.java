package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A notification the server kept for the user, with when it was created (ms).
 */
public class NotificationProfile implements Serializable {
    public long gmtCreated;
}
