/*
 * Holds one MessageItem row. MessageDao copies every field to and from the column of the same
 * name, so a new field needs changes to insertMessages, query and the CREATE statement.
 */
package com.ixrovo.modulemessage.message.model;

/**
 * One message kept in a box of the message centre.
 */
public class MessageItem {

    public long msg_id;
    public int msg_planes;
    public String msg_box_code;
    public int msg_action;
    public String msg_channel;
    public String msg_title;
    public String msg_summary;
    public String msg_extra;
    public String msg_content;
    public int msg_template;
    public int is_read;
    public long push_time;
    public String msg_batchNo;
    public int msg_state;
    public String ext_data;
    public String ext_data2;
    public int ext_data3;
    public int ext_data4;
}
