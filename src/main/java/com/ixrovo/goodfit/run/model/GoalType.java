/*
 * Maps the integer goal-type codes 0, 1, 2 and 999999 to enum constants, each with a Chinese
 * description.
 */
package com.ixrovo.goodfit.run.model;

/**
 * 跑步目标类型。
 */
public enum GoalType {
    CASUAL(0, "未定目标"),
    TIME(1, "按时间"),
    DISTANCE(2, "按距离"),
    UNKNOWN(999999, "未知"),
    ;

    private int code;
    private String desc ;

    GoalType(int code, String desc) {
        this.code = code;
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

    public boolean isEquals(GoalType other) {
        return other != null && other.getCode() == getCode() ;
    }

    /**
     * Linear scan over values(). Any code without a match, such as 5, returns UNKNOWN, so the
     * result is never null.
     */
    public static GoalType valueOfCode(int code) {
        for (GoalType value : GoalType.values()) {
            if (value.isEquals(code)) {
                return value ;
            }
        }
        return UNKNOWN ;
    }
}
