/*
 * Maps the running-type codes 1 to 3 and 999999 to constants with a Chinese label. The values 1 to
 * 3 are the same ones noted on RunMainContent.runningType.
 */
package com.ixrovo.goodfit.run.model;

/** 跑步类型。 */
public enum RunningType {
    /** 燃脂跑 */
    FAT_BURN(1, "燃脂跑"),
    /** 户外跑 */
    OUTDOOR(2, "户外跑"),
    /** 跑步机 */
    TREADMILL(3, "跑步机"),
    /** 未知 */
    UNKNOWN(999999, "未知"),
    ;

    private int code;
    private String desc ;

    RunningType(int code, String desc) {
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

    public boolean isEquals(RunningType other) {
        return other != null && other.getCode() == getCode() ;
    }

    /**
     * Any code not listed, including 0, returns UNKNOWN, so the result is never null.
     */
    public static RunningType valueOfCode(int code) {
        for (RunningType value : RunningType.values()) {
            if (value.isEquals(code)) {
                return value ;
            }
        }
        return UNKNOWN ;
    }
}
