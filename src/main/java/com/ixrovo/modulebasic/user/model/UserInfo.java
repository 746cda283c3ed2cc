/*
 * A plain data holder whose public fields Gson fills by name from the profile JSON; keys the JSON
 * lacks keep the Java defaults of 0, false or null.
 */
package com.ixrovo.modulebasic.user.model;

/**
 * The signed-in user's profile as the gateway's sims.getUserProfile gives it. vipLevel: 0 none,
 * 1 VIP, 2 super VIP; bitmap: the user's flag bits as hexadecimal text (bit 0 lowest).
 */
public class UserInfo {
    public long userId;
    public String nick;
    public String imgUrl;
    public String mobile;
    public String gender;
    public long birthday;
    public int vipLevel;
    public boolean enterprise;
    public boolean privateDoctor;
    public String bitmap;
}
