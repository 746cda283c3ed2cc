/*
 * Holds one row of the earlier message table, mapped by annotations. @Id makes msg_id the key
 * column, and @NoAutoIncrement marks it as supplied rather than generated. Unlike MessageItem, it
 * has no msg_planes field.
 */
package com.ixrovo.modulemessage.message.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * A message as the earlier versions kept it in papd.db; DataBaseMigrateCompatible moves it to
 * message.db.
 */
public class PushMessageModel {

    @Id(column = "msg_id")
    @NoAutoIncrement
    public long msg_id;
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
