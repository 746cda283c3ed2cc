/*
 * Maps between business codes and home type numbers, and holds the type of the home screen now
 * shown in one shared instance. getHomeType is static and needs no state. setHomeState and
 * getCurrentBiz share the homeState field, which starts at 0, so getCurrentBiz gives "" until a
 * home is set.
 */
package com.ixrovo.modulebasic.home;

/**
 * Which home page (business) the app shows: the home screen records its type, and scheme links name
 * a home by its business code.
 */
public class MainPageManager {

    public static final int HOME_TYPE_HEALTH = 1;
    public static final int HOME_TYPE_MEDICAL = 2;
    public static final int HOME_TYPE_PRIVATE_DOCTOR = 16;

    private static final MainPageManager INSTANCE = new MainPageManager();

    /**
     * volatile, so a type set on one thread is seen at once by readers on other threads.
     */
    private volatile int homeState;

    public static MainPageManager getInstance() {
        return INSTANCE;
    }

    /** The home type of a business code ("hthmain"/"20001", "medmain"/"20002", "pdmain"), 0 if unknown. */
    public static int getHomeType(String bizCode) {
        if (bizCode == null) {
            return 0;
        }
        // The code is trimmed and lower-cased first, so " HTHMain" gives 1. The numeric codes map
        // to the same types, but getCurrentBiz only ever gives the word codes back, e.g. 2 gives
        // "medmain", not "20002".
        switch (bizCode.trim().toLowerCase()) {
            case "hthmain":
            case "20001":
                return HOME_TYPE_HEALTH;
            case "medmain":
            case "20002":
                return HOME_TYPE_MEDICAL;
            case "pdmain":
                return HOME_TYPE_PRIVATE_DOCTOR;
            default:
                return 0;
        }
    }

    /** The home screen now shown, by its home type. */
    public void setHomeState(int homeType) {
        this.homeState = homeType;
    }

    /** The business code of the home now shown, "" when it is none of the named ones. */
    public String getCurrentBiz() {
        switch (homeState) {
            case HOME_TYPE_HEALTH:
                return "hthmain";
            case HOME_TYPE_MEDICAL:
                return "medmain";
            case HOME_TYPE_PRIVATE_DOCTOR:
                return "pdmain";
            default:
                return "";
        }
    }
}
