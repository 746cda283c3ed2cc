/*
 * Enum of share targets; declaration order fixes each constant's ordinal, so reordering the
 * constants changes the ordinals.
 */
package com.ixrovo.sharemodule.entity;

/**
 * The channels a share can go to.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    SMS
}
