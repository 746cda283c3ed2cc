/*
 * The task and plan ids a link points to.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * The health plan task a link opens.
 */
public class HealthTaskSchemeItem implements Serializable {
    public long taskId;
    public long groupId;
}
