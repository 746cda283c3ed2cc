/*
 * A serializable tree: the module holds booths, and each booth holds OPMShowcase items. The
 * message module also carries a MessageInfo with its unread count and its newest
 * MedicalServiceMessage.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A module of the medical page: its texts, link, booths, and for the message module the newest message.
 */
public class OPMMainPageInfo implements Serializable {
    public String code;
    public String title;
    public String summary;
    public String imgUrl;
    public String operationContent;
    public List<OPMBooth> booths;
    public MessageInfo messageInfo;

    /**
     * The unread count and the newest message of the message module.
     */
    public static class MessageInfo implements Serializable {
        public int MessageCount;
        public MedicalServiceMessage message;
    }
}
