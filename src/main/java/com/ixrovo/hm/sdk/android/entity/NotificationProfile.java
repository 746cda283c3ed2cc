/*
 * A serializable record of one stored notification. A tap reads actionType to choose what to open
 * and reads target for that action's parameters.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A notification the server kept for the user, with when it was created (ms).
 */
public class NotificationProfile implements Serializable {
    public long gmtCreated;
    public long id;
    public String title;
    public String content;
    /** What a tap opens (see the service message list). */
    public int actionType;
    /** The JSON the tap reads (order ids or link). */
    public String target;
}
