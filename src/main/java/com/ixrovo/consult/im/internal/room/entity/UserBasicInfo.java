/*
 * Plain data holder matching one im_user row, keyed by uId.
 */
package com.ixrovo.consult.im.internal.room.entity;

/**
 * A chat partner's name and icon as kept on the phone.
 */
public class UserBasicInfo {

    public long uId;
    public String nickName;
    public String userIconUrl;
}
