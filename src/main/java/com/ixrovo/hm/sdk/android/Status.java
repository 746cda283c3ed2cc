/*
 * Holds user presence codes, both as ints and as strings, plus device-binding and activity status
 * strings.
 */
package com.ixrovo.hm.sdk.android;

public class Status {
    public static final int ONLINE = 16;
    public static final int OFFLINE  = 32;
    /**
     * LEAVE, 48, equals ONLINE plus OFFLINE (16 + 32), so these codes cannot be combined with OR
     * as bit flags.
     */
    public static final int LEAVE  = 48;
    public static final int BUSY  = 64;
    public static final String USER_STATUS_INIT_NOT_BIND = "INIT_NOT_BIND"; //初始是没有设备绑定的
    public static final String USER_STATUS_BIND_NO_DATA = "BIND_NO_DATA"; //有设备绑定，但是没有采集数据
    public static final String USER_STATUS_DATA_CELLECTED = "DATA_CELLECTED"; //有设备绑定，且已采集到数据,数据未处理
    public static final String USER_STATUS_COMPLATE = "COMPLATE"; // 绑定设备并且数据已经方案计算完成
    public static final String BIND_STATUS = "BIND";
    public static final String NOT_BIND_STATUS = "NOT_BIND";
    public static final String S_LEAVE = "LEAVE";
    public static final String S_ONLINE = "ONLINE";
    public static final String S_OFFLINE = "OFFLINE";
    public static final String S_BUSY = "BUSY";
    public static final String ACTIVITY_STATUS_CLOSED = "CLOSED"; // 活动已结束
    public static final String ACTIVITY_STATUS_DRAFT = "DRAFT"; // 未开始
    /**
     * Holds the same text as S_ONLINE, so the value "ONLINE" alone does not show which kind of
     * status it is.
     */
    public static final String ACTIVITY_STATUS_ONLINE = "ONLINE"; // 开始
}
