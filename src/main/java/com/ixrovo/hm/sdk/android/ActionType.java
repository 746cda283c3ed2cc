/*
 * Groups two unrelated sets of constants: action-type strings whose values spell their own field
 * names, and int codes for the TYPE_ fields. No method here maps one set to the other.
 */
package com.ixrovo.hm.sdk.android;

public class ActionType {

    /*Action type*/
    public static final String HABIT = "HABIT";
    public static final String HABIT_ENTER = "HABIT_ENTER";
    public static final String WEBCAST_TRAILER = "WEBCAST_TRAILER";
    public static final String WEBCAST_RECOMMEND = "WEBCAST_RECOMMEND";
    public static final String LINK_URL = "LINK_URL";
    public static final String PEDO_METER = "PEDO_METER";
    public static final String POSTS = "POSTS";
    public static final String REACT_NATIVE = "REACT_NATIVE";
    public static final String REACT_NATIVE_SCHEME = "REACT_NATIVE_SCHEME";
    public static final String DOC_ROOM = "DOC_ROOM";
    public static final String CHAT_GROUP = "CHAT_GROUP";

    /*posts doctor - group*/
    public static final int TYPE_FORUM = 0;
    /**
     * The TYPE_ codes run consecutively from 0 to 4, so they fit an array index or a switch with
     * no gaps.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_HABITS = 2;
    public static final int TYPE_CLINIC = 3;
    public static final int TYPE_LINK = 4;


}
