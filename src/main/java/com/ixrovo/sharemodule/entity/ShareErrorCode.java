package com.ixrovo.sharemodule.entity;

/**
 * @Description: 分享错误编码
 */
public class ShareErrorCode {
    /** 需要拉起应用 */
    public static int ERROR_CODE_LAUNCH_APP = 101;
    /** 其他错误 */
    public static int ERROR_CODE_OTHER = 100;
}
