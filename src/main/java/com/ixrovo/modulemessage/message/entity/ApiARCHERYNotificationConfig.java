/*
 * Response body of the notification-config request; MessageSettingManager writes groups, with
 * their switches, into the switch tables.
 */
package com.ixrovo.modulemessage.message.entity;

import com.ixrovo.modulemessage.message.model.MsgSwitchGroup;

import java.util.List;

/**
 * The user's notification settings: the switch groups and the push actions the user turned off.
 */
public class ApiARCHERYNotificationConfig {
    public List<MsgSwitchGroup> groups;
    public List<String> actionsRefused;
}
