/*
 * Health task status strings; NOT_BIND and BIND share their text with Status.NOT_BIND_STATUS and
 * Status.BIND_STATUS.
 */
package com.ixrovo.hm.sdk.android;

/**
 *   健康任务实体 状态枚举
 */
public class TaskStatus {
    public static final String NOT_BIND   = "NOT_BIND";
    public static final String BIND       = "BIND";
    public static final String COMPLETE   = "COMPLETE";
    public static final String TASK_ONLINE  = "TASK_ONLINE";
    public static final String TASK_OUTLINE = "TASK_OUTLINE";
}
