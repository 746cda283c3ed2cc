/*
 * Maps the run-state codes 0, 1, 2, 10, 20 and 999999 to constants with a Chinese label. Because
 * the codes have gaps, valueOfCode matches only these exact values.
 */
package com.ixrovo.goodfit.run.model;

/** 跑步状态类型 */
public enum RunningStatus {
    /** 初始状态，值为0 */
    INITIAL(0, "开始"),
    /** 行进中状态，值为1 */
    RUNNING(1, "进行中"),
    /** 暂停状态，值为2 */
    PAUSE(2, "暂停"),
    /** 结束状态，值为10 */
    FINISHED(10, "结束"),
    /** 无效状态 值为20 */
    INVALID(20, "异常"),
    /** 未知状态 */
    UNKNOWN(999999, "未知"),
    ;

    private int code;
    private String desc ;

    RunningStatus(int code, String desc) {
        this.code = code ;
        this.desc = desc ;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isEquals(int code) {
        return code == getCode() ;
    }

    public boolean isEquals(RunningStatus other) {
        return other != null && getCode() == other.getCode() ;
    }

    /**
     * Scans values() in order. A code outside the list, such as 3 or 11, returns UNKNOWN rather
     * than null.
     */
    public static RunningStatus valueOfCode(int code) {
        for (RunningStatus value : RunningStatus.values()) {
            if (value.isEquals(code)) {
                return value ;
            }
        }
        return UNKNOWN ;
    }
}
