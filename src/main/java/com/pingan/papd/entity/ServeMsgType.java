package com.pingan.papd.entity;

/**
 * <p/>
 * <p>文件描述：我的服务消息类型<p>
 */
public class ServeMsgType {
    /** 检查服务详情  */
    public static final int EXAM_SERVICE_DETAIL = 0x01;
    /** 检查服务报告  */
    public static final int EXAM_REPORT = 0x02;
    /** DNA服务详情  */
    public static final int DNA_SERVICE_DETAIL = 0x03;
    /** DNA服务报告  */
    public static final int DNA_REPORT = 0x04;
    /** 预约服务详情  */
    public static final int APPOINT_SERVICE_DETAIL = 0x05;
    /**健康钱包*/
    public static final int HEALTH_WALLET = 0x06;
    /**默认跳转*/
    public static final int DEFAULT_LINK_URL = 0x07;
    /**药品消息*/
    public static final int DRUG_MSG_PUSH = 0x08;
    /**跳转到我的服务*/
    public static final int JUMP_TO_MYSERVICE = 0x09;
}
