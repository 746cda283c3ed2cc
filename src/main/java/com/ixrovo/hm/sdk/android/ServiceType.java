/*
 * Holds the keys that name target services and pages, nearly all of them Strings, grouped by
 * comment into sections. Two entries break the pattern: STR_NO_OPERATION is the digit string "10",
 * and FAMILY_DOCTOR is an int. Several values repeat constants in ActionType and ContentType, so a
 * single incoming value can match keys in more than one class.
 */
package com.ixrovo.hm.sdk.android;

public class ServiceType {

    /**
     * Compare this with equals, since it is text and not a number. FAMILY_DOCTOR below holds 5,
     * the same value as ConsultType.FAMILY_DOCTOR.
     */
    public static final String STR_NO_OPERATION = "10";
    public static final int FAMILY_DOCTOR = 5;

    public static final String STR_EXAMINATION = "SERVICE_EXAMINATION";
    public static final String STR_FAMILY_DOCTOR = "SERVICE_FAMILY_DOCTOR";
    //健康商城－商品详情
    public static final String STR_GOODS_ITEM = "ITEM_DETAIL";


    public static final String STR_PEDOMETER = "PEDOMETER";
    public static final String STR_EVALUATION = "EVALUATION";
    public static final String STR_PHARMACY = "PHARMACY";
    public static final String STR_HEALTH_ARCHIVE = "HEALTH_ARCHIVE";
    public static final String STR_HEALTH_PLAN = "HEALTH_PLAN";
    //交易相关
    public static final String STR_MY_WALLET = "MY_WALLET"; // 我的钱包
    public static final String STR_VOUCHER_RECHARGE = "VOUCHER_RECHARGE";// 优惠券充值页面
    public static final String STR_MY_ORDERS = "MY_ORDERS";// 订单页面
    /**
     * The value is "MALL", not the field name, unlike most entries here.
     */
    public static final String STR_SHOP_MALL = "MALL";// 商城
    public static final String SERVICE_EXPERT_DOCTORS_GROUP = "SERVICE_EXPERT_DOCTORS_GROUP";// 专家团模块

    public static final String STR_HEALTH_CIRCLE = "SNS_CENTER";
    /**
     * DOCTOR_LIVEHOME and DOCTOR_LIVE_HOME below are different strings, so matching one never
     * matches the other. This one equals ContentType.DOCTOR_LIVEHOME.
     */
    public static final String DOCTOR_LIVEHOME = "DOCTOR_LIVEHOME";

    //头条
    public static final String STR_HEADLINE = "HEADLINE";

    //微课堂
    public static final String STR_WEBCAST_ROOM_JSON = "WEBCAST_ROOM_JSON";
    public static final String STR_WEBCAST_COLUMN_DETAIL = "WEBCAST_COLUMN_DETAIL"; //专栏详情页
    public static final String STR_WEBCAST_COLUMN_TAB = "WEBCAST_COLUMN_TAB";//课堂专栏Tab列表页
    public static final String STR_WEBCAST_HOT_TAB = "WEBCAST_HOT_TAB";//课堂热门页
    /**
     * This field and STR_WEBCAST_TRAILER hold the same text as ActionType.WEBCAST_RECOMMEND and
     * ActionType.WEBCAST_TRAILER, so either class's constant matches the same incoming value.
     */
    public static final String STR_WEBCAST_RECOMMEND = "WEBCAST_RECOMMEND";  //课堂推荐列表
    public static final String STR_WEBCAST_TRAILER = "WEBCAST_TRAILER";  // 课堂固定预告列表

    public static final String FITNESS_MAIN_PAGE = "FITNESS_MAIN_PAGE";   //健身房主页
    public static final String FITNESS_CURRICULUM_PAGE = "FITNESS_CURRICULUM_PAGE";   //健身房课程页

    /*sns module*/
    public static final String STR_HEALTH_CIRCLE_DETAIL = "CIRCLE_DETAIL";
    /**
     * Social keys do not match their field names. For example, STR_HEALTH_CIRCLE_DETAIL above
     * holds "CIRCLE_DETAIL", which has no SNS prefix.
     */
    public static final String STR_HEALTH_CIRCLE_CIRCLE_TAB = "SNS_CIRCLE_TAB";
    public static final String STR_HEALTH_CIRCLE_ATTENTION_TAB = "SNS_ATTENTION_TAB";
    public static final String STR_HEALTH_CIRCLE_FOUND_TAB = "SNS_FOUND_TAB";
    public static final String STR_HEALTH_CIRCLE_USER_HOME = "SNS_SOMEONE";
    public static final String STR_TOPIC_LIST = "SNS_CENTER_TOPIC_LIST";
    public static final String STR_POST_DETAIL = "SNS_POST_DETAIL";
    public static final String STR_HOT_TOPIC_LIST = "SNS_HOT_TOPIC_LIST";

    //我的群聊
    public static final String STR_GROUP_CHAT_LIST = "CHAT_GROUP_LIST";

    /*guide*/
    public static final String STR_POST = "POST";
    public static final String STR_POSTS_CHANNEL = "POSTS_CHANNEL";

    /*link*/
    public static final String STR_LINK = "LINK_URL";
    /**
     * STR_LINK above equals ActionType.LINK_URL, while SCHEMA_URL has no counterpart in
     * ActionType.
     */
    public static final String STR_SCHEMA_URL = "SCHEMA_URL";


    /*live*/
    //直播
    public static final String DOCTOR_LIVE_PRE = "DOCTOR_LIVE_PRE"; //直播预告
    public static final String DOCTOR_LIVE_ROOM = "DOCTOR_LIVE_ROOM";//直播房间
    public static final String DOCTOR_LIVE_HOME = "DOCTOR_LIVE_HOME";//直播视界页
    public static final String DOCTOR_LIVE_CATEGORY = "DOCTOR_LIVE_CATEGORY";//直播分类页
    public static final String DOCTOR_LIVE_PREVIEW_LIST = "DOCTOR_LIVE_PREVIEW_LIST";//直播预告列表页
    //医生个人主页
    public static final String DOCTOR_LIVE_SELFHOME = "DOCTOR_LIVE_SELFHOME";
}
