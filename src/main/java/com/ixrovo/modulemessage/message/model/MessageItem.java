package com.ixrovo.modulemessage.message.model;

/**
 * One message kept in a box of the message centre.
 */
public class MessageItem {

    public int id;
    public long msg_id;
    public String msg_box_code;
    public String msg_content;
    public String msg_summary;
    public long push_time;
    public int msg_action;
    public String msg_batchNo;
    public int is_read;
}
