/*
 * Holds string keys for content and page kinds, grouped by prefix into HEALTH_CIRLE pages,
 * banners, user and plan pages, a list key, BANNER_CON targets and live home pages. No methods are
 * declared, so values are compared only as plain strings. Each value spells its own field name,
 * except DOC_LIVE_PRE.
 */
package com.ixrovo.hm.sdk.android;

public class ContentType {
    public static final String HEALTH_CIRLE_HOME = "HEALTH_CIRLE_HOME";
    public static final String HEALTH_CIRLE_HOME_HOT_SUBJECT = "HEALTH_CIRLE_HOME_HOT_SUBJECT";
    public static final String HEALTH_CIRLE_HOME_HOT_BBS = "HEALTH_CIRLE_HOME_HOT_BBS";
    public static final String HEALTH_CIRLE_HOT_SUBJECT_DETAIL = "HEALTH_CIRLE_HOT_SUBJECT_DETAIL";
    public static final String HEALTH_CIRLE_SEND_SUBJECT = "HEALTH_CIRLE_SEND_SUBJECT";
    public static final String HEALTH_CIRLE_DETAIL = "HEALTH_CIRLE_DETAIL";
    public static final String HEALTH_TASK_DETAIL = "HEALTH_TASK_DETAIL";
    public static final String HL_SHORTVIDEO = "HL_SHORTVIDEO";

    public static final String BANNER_FULL_SCREEN = "BANNER_FULL_SCREEN";
    public static final String BANNER_COACH = "BANNER_COACH";
    public static final String BANNER_VIDEO = "BANNER_VIDEO";

    public static final String USER_PAGE = "USER_PAGE";
    public static final String PLAN_DETAIL = "PLAN_DETAIL";
    public static final String PLAN_LIST = "PLAN_LIST";

    public static final String HLS_LIST = "HLS_LIST";

    public static final String BANNER_CON_DOCTOR = "BANNER_CON_DOCTOR";
     public static final String BANNER_CON_LINK = "BANNER_CON_LINK";
    public static final String BANNER_CON_POST = "BANNER_CON_POST";
    public static final String BANNER_CON_JKGROUP_MAIN = "BANNER_CON_JKGROUP_MAIN";
    public static final String BANNER_CON_JKGROUP_SUBJECT_LIST = "BANNER_CON_JKGROUP_SUBJECT_LIST";
    public static final String BANNER_CON_JKGROUP_DETAIL = "BANNER_CON_JKGROUP_DETAIL";
    public static final String BANNER_CON_GROUP_CHAT = "BANNER_CON_GROUP_CHAT";


    /*直播*/
    public static final String HLS_LIVEHOME = "HLS_LIVEHOME";
    /**
     * Holds the same text as ServiceType.DOCTOR_LIVEHOME, which is a different string from
     * ServiceType.DOCTOR_LIVE_HOME.
     */
    public static final String DOCTOR_LIVEHOME = "DOCTOR_LIVEHOME";
    /**
     * The one field whose value differs from its name. It holds DOCTOR_LIVE_PRE, the same text as
     * ServiceType.DOCTOR_LIVE_PRE.
     */
    public static final String DOC_LIVE_PRE = "DOCTOR_LIVE_PRE";


}
