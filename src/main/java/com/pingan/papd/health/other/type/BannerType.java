/*
 * Pairs each banner content kind with a numeric id and a type string equal to the constant's own
 * name, for example ITEM_DETAIL with 50.
 */
package com.pingan.papd.health.other.type;

public enum BannerType {
    BANNER_CON_LINK(10, "BANNER_CON_LINK"),
    BANNER_CON_POST(20, "BANNER_CON_POST"),
    BANNER_CON_DOCTOR(30, "BANNER_CON_DOCTOR"),
    BANNER_CON_GROUP_CHAT(40, "BANNER_CON_GROUP_CHAT"),
    ITEM_DETAIL(50, "ITEM_DETAIL");

    private int mId;
    private String mType;

    BannerType(int id, String type) {
        mId = id;
        mType = type;
    }

    public int getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }
}
