/*
 * Holds a share result report: fixed action and type codes plus RespData carrying channel,
 * outcome, error code and message.
 */
package com.ixrovo.sharemodule.entity;

public class ShareResultResp {
    /** 分享定位的厂商ID */
    public int action = 30;
    /** 分享定位的产品ID */
    public int type = 9;

    public RespData data;

    public static class RespData {
        public int shareType;
        public int shareResult;
        /** 错误编码 */
        public int errorCode;
        public String errorMessage;
    }
}
