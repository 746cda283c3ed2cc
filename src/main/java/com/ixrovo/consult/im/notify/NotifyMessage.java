/*
 * Each chainable setter stores one field and returns this, so a message can be filled in one
 * expression. build returns the same object without copying or checking, and its fields stay
 * writable afterwards. msg_box_event_info, is_top, extra_data, extra_data2 and is_save_to_msg_box
 * have no setter and are assigned directly.
 */
package com.ixrovo.consult.im.notify;

/**
 * What the message centre gets for a chat message: its box, summary and whether to notify; the field
 * names are the keys of the JSON it receives.
 */
public class NotifyMessage {

    public String msg_box_code;
    public String msg_box_name;
    public String msg_box_icon;
    public String msg_box_jump_schema;
    public String msg_box_event_info;
    public String msg_summary;
    public long msg_time;
    public int msg_type;
    /**
     * The defaults are a count of 1 and extra_data "0", with both showing the notification and
     * saving to the box switched on.
     */
    public int msg_count = 1;
    public int is_top;
    public String extra_data = "0";
    public String extra_data2;
    public boolean isShowCharged;
    public boolean is_show_notify_msg = true;
    public boolean is_save_to_msg_box = true;
    public boolean show_global_message_dialog;

    public NotifyMessage msg_box_code(String code) {
        msg_box_code = code;
        return this;
    }

    public NotifyMessage msg_box_name(String name) {
        msg_box_name = name;
        return this;
    }

    public NotifyMessage msg_box_icon(String icon) {
        msg_box_icon = icon;
        return this;
    }

    public NotifyMessage msg_box_jump_schema(String schema) {
        msg_box_jump_schema = schema;
        return this;
    }

    public NotifyMessage msg_summary(String summary) {
        msg_summary = summary;
        return this;
    }

    public NotifyMessage msg_time(long time) {
        msg_time = time;
        return this;
    }

    public NotifyMessage msg_type(int type) {
        msg_type = type;
        return this;
    }

    public NotifyMessage msg_count(int count) {
        msg_count = count;
        return this;
    }

    public NotifyMessage isShowCharged(boolean charged) {
        isShowCharged = charged;
        return this;
    }

    public NotifyMessage is_show_notify_msg(boolean show) {
        is_show_notify_msg = show;
        return this;
    }

    /**
     * show_global_message_dialog starts false, so the dialog is asked for only when this is called
     * with true.
     */
    public NotifyMessage show_global_message_dialog(boolean show) {
        show_global_message_dialog = show;
        return this;
    }

    /**
     * These two are the only getters; every other field is read directly.
     */
    public String getMsgBoxJumpSchema() {
        return msg_box_jump_schema;
    }

    public boolean isShowGlobalMessageDialog() {
        return show_global_message_dialog;
    }

    public NotifyMessage build() {
        return this;
    }
}
