/*
 * Holds one row of the earlier box table, mapped by annotations. @Id makes msg_box_code the key
 * column, and @NoAutoIncrement marks that key as supplied rather than generated. Unlike the new
 * MessageBoxItem table, there is no planes field, so the code alone is the key.
 */
package com.ixrovo.modulemessage.message.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A message box as the earlier versions kept it in papd.db; DataBaseMigrateCompatible moves it to
 * message.db.
 */
public class PushMessageBoxModel {

    @Id(column = "msg_box_code")
    @NoAutoIncrement
    public String msg_box_code;
    public String msg_box_name;
    public String msg_box_icon;
    public String msg_box_jump_schema;
    public String msg_box_event_info;
    public int msg_box_type;
    public String msg_summary;
    public int msg_count;
    public long msg_time;
    public int is_top;
    public int is_delete;
    public int notify_type;
    public int msg_box_state;
    public String ext_data;
    public String ext_data2;
    public int ext_data3;
    public int ext_data4;
}
