/*
 * Holds a user id and a list of badges, each with a name, a description, a picture reference and
 * an integer level, as a BaseModel data holder.
 */
package com.ixrovo.goodfit.usercenter.scheme;

import com.ixrovo.goodfit.usercenter.base.BaseModel;

import java.util.ArrayList;

public class BadgeSchemeData implements BaseModel {
    public String uid;
    public ArrayList<BadgePopData> badges;

    public static class BadgePopData implements BaseModel {
        public String badgeDesc;
        public String badgeName;
        public String badgePic;
        public int badgeLevel;
    }
}
