/*
 * A plain holder whose snake-case field names follow the keys of the broadcast's JSON; when a key
 * is absent, numbers and flags keep 0 or false and texts keep null.
 */
package com.ixrovo.modulemessage.im;

/**
 * A chat message as the message centre receives it (the JSON of the IM notify broadcast): its box,
 * summary and what to do with it.
 */
public class IMMessageModel {

    public String msg_box_code;
    public String msg_box_name;
    public String msg_box_icon;
    public String msg_box_jump_schema;
    public String msg_box_event_info;
    public String msg_summary;
    public long msg_time;
    public int msg_type;
    public int msg_count;
    public int is_top;
    public String extra_data;
    public String extra_data2;
    public boolean isShowCharged;
    public boolean is_show_notify_msg;
    public boolean is_save_to_msg_box;

    @Override
    public String toString() {
        // Lists only the box code and name, the summary, the type and the count; the other fields
        // are left out.
        return "IMMessageModel{msg_box_code=" + msg_box_code + ", msg_box_name=" + msg_box_name + ", msg_summary=" + msg_summary
                + ", msg_type=" + msg_type + ", msg_count=" + msg_count + '}';
    }
}
