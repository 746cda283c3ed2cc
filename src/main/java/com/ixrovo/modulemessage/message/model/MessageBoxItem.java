/*
 * Holds one box's fields, matching the columns of the MessageBoxItem table that MessageDatabase
 * creates. The table keys each row on msg_box_code together with msg_box_planes.
 */
package com.ixrovo.modulemessage.message.model;

/**
 * One box of the message centre (a chat, a service or a kind of notice): its name, latest summary
 * and unread count.
 */
public class MessageBoxItem {

    /**
     * Identifies the box only together with msg_box_planes.
     */
    public String msg_box_code;
    public String msg_box_name;
    public String msg_box_icon;
    public String msg_box_jump_schema;
    public String msg_box_event_info;
    public String msg_summary;
    public long msg_time;
    public int msg_count;
    public int msg_box_type;
    public int msg_box_planes;
    public int notify_type;
    public int is_top;
    public int is_delete;
    public int msg_box_state;
    public String ext_data;
    public String ext_data2;
    public String ext_data3;
    public int ext_data4;
}
