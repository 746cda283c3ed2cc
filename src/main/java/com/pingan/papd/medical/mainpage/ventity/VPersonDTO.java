/*
 * Holds a family member's id, nickname and avatar.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * A family member whose doctor services the page shows.
 */
public class VPersonDTO extends BaseMarkable {
    public long personId;
    public String nickName;
    public String avatar;
}
