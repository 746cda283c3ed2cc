/*
 * Enum of panel interactions passed to OnSnsResponseListener.doAction; the constants carry no
 * data.
 */
package com.ixrovo.sharemodule.entity;

/**
 * What the user did on the share panel, told to the share listener.
 */
public enum SnsActionCode {
    ClICK_SHARE_ICON,
    CLICK_CANCEL,
    CLICK_BANNER
}
