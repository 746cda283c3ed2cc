package com.ixrovo.modulemessage.message.model;

/**
 * One push switch of a settings group: the push actions it covers and whether it is on (status 1).
 */
public class MsgSwitchItem {
    public long groupID;
    public String code;
    public String name;
    public String summary;
    /**
     * Defaults to 1, so an item built without a status counts as on in MessageSettingManager.
     */
    public int status = 1;
    /** The push actions this switch covers, comma separated. */
    public String actions;
}
