/*
 * Holds one doctor conversation entry: doctor and person identity, last message text and time,
 * unread count, a jump URL, and attached module data for ads.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class VDialogDTO {
    public String doctorAvatar;
    public String doctorName;
    public String personName;
    public String defaultContent;
    public String lastMessageContent;
    public long lastMessageTime;
    public int status = 1;
    public long personId;
    public int unReadMsgCounter;
    public long entranceDoctorId;
    public String jumpUrl;
    public String displayTitle;
    public DCWidgetModuleInfo widgetModuleInfo;//广告运营数据
}
