/*
 * Maps GPS signal codes from -1 to 3 to constants that carry a string resource id for the tip to
 * show. GPS_MEDIUM and GPS_STRONG share the same resource.
 */
package com.ixrovo.goodfit.run.model;

import com.ixrovo.iwear.R;

/**
 * GPS信号强度类型。
 */
public enum GpsStateType {
    /** GPS开关未打开，值为-1 */
    GPS_ERROR(-1, R.string.run_gps_state_not_enabled_tip, "GPS开关未打开"),
    /** 正在搜索GPS信号，值为0 */
    GPS_NONE(0, R.string.run_gps_state_bad_tip, "正在搜索GPS信号"),
    /** GPS信号弱，值为1 */
    GPS_WEAK(1, R.string.run_gps_state_normal_tip, "信号弱，请移至开阔道路"),
    /** GPS信号中，值为2 */
    GPS_MEDIUM(2, R.string.run_gps_state_good_tip, "信号良好"),
    /** GPS信号强，值为3 */
    GPS_STRONG(3, R.string.run_gps_state_good_tip, "信号良好"),
    ;

    private int code ;
    private int resId ;
    private String desc ;

    GpsStateType(int code, int resId, String desc) {
        this.code = code ;
        this.resId = resId ;
        this.desc = desc ;
    }

    public int getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Compares against the raw code, so isEquals(2) is true only for GPS_MEDIUM, and a value
     * outside -1 to 3 matches no constant.
     */
    public boolean isEquals(int code) {
        return code == getCode() ;
    }
}
