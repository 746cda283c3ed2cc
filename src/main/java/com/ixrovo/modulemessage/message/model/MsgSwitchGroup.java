/*
 * Holds a switch group as stored in MsgSwitchGroup. items is set from the server response but left
 * null when MsgSwitchGroupDao reads the group back.
 */
package com.ixrovo.modulemessage.message.model;

import java.util.List;

/**
 * A group of push switches in the message settings.
 */
public class MsgSwitchGroup {
    public long groupID;
    public String groupCode;
    public String groupName;
    public String groupDesc;
    public String iconTfsKey;
    public List<MsgSwitchItem> items;
}
