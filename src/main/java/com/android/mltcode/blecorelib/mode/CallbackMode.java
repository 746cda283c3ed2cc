/*
 * Lists the kinds of callback the library reports, one constant for each device event or data
 * type. The constants carry no values or behaviour of their own, so they differ only by identity
 * and declaration order.
 */
package com.android.mltcode.blecorelib.mode;

public enum CallbackMode {
    //个人信息回调
    PERSON,
    //时钟回调
    CLOCK,
    //久坐回调
    LONG_SIT,
    //提醒方式回调
    NOTICE_WAYS,
    //提醒等级回调
    NOTICE_LEVEL,
    //手势回调
    GESTURE,
    //显示条目回调
    DISPLAY_ITEMS,
    //24,12小时制
    TIME_STYLE,
    //运动数据回调
    SPORTS_DATA,
    //睡眠数据回调
    SLEEP_DATA,
    //心率值回调
    HEART_RATE,
    //血压值回调
    BLOOD_PRESSURE,
    //血氧值回调
    BLOOD_OXYGEN,
    //电池值
    BATTERY,
    //绑定结果
    BIND_RESULT,
    //寻找手机
    FIND_PHONE,
    //拍照
    TAKE_PHOTO,
    //ota升级回调
    OTA_UPDATE,
    //运动目标回调
    STEP_TARGET,
    //停止提醒
    NOT_REMIND,
    //心率报警
    HEART_RATE_ALARM,
    //全天心率开关情况
    ALL_DAY_HEART_RATE,
    //消息提醒情况变更
    MSG_SWITCH,
    //同步状态
    SYSNC_STATUS,

    RESPONSE,

    VERSION,

    LIGHT_SCREEN_SWITCH,

    ERROR,

    SHUTDOWN,

    SPORT_DETAIL,

    //获取全天血压
    ALL_DAY_BLOOD_PRESSURE
}
