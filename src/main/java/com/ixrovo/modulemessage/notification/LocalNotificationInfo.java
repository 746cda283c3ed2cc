/*
 * Describes one local notification and can only be created through the nested Build class, because
 * the constructor is private. The constructor fills in defaults, Build overrides a few fields, and
 * build hands back the same instance. LocalNotificationManager turns that instance into a
 * notification and then serializes it into the click intent.
 */
package com.ixrovo.modulemessage.notification;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 本地通知消息
 */

public class LocalNotificationInfo implements Serializable {

    private static final long serialVersionUID = 1343123711116230847L;
    private boolean cancelable;
    private String title;
    private String summary;
    private boolean sound;
    private boolean vibrate;
    private boolean lights;
    private long time;
    private String ticker;
    private String notifyType;
    /**
     * Always 1 in the shown code. The manager pairs it with notifyType for the notification tag
     * and uses it as the PendingIntent request code.
     */
    private int notifyID;//通知id

    private String jumpSchema; // 跳转schema
    private boolean openMainPage; // 是否在打开schema前先打开主页
    private String eventTitle;


    private String showEventName;
    /**
     * Declaring these as HashMap keeps the object serializable for the intent extra, which also
     * needs every stored value to be serializable. Build has no setters for them, so they stay
     * null.
     */
    private HashMap<String, Object> showEventDesc;
    private String clickEventName;
    private HashMap<String, Object> clickEventDesc;

    /**
     * Defaults are empty strings, the current time, all four flags on, openMainPage false, and
     * null event names and maps.
     */
    private LocalNotificationInfo(String notifyType) {

        this.notifyType = notifyType;
        this.notifyID = 1;

        this.jumpSchema = "";
        this.title = "";
        this.summary = "";
        this.ticker = "";
        this.time = System.currentTimeMillis();
        this.eventTitle = "";

        this.cancelable = true;
        this.lights = true;
        this.sound = true;
        this.vibrate = true;

    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public long getTime() {
        return time;
    }

    public String getTicker() {
        return ticker;
    }

    public String getJumpSchema() {
        return jumpSchema;
    }

    public boolean isOpenMainPage() {
        return openMainPage;
    }


    public String getEventTitle() {
        return eventTitle;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isLights() {
        return lights;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public String getShowEventName() {
        return showEventName;
    }

    public HashMap<String, Object> getShowEventDesc() {
        return showEventDesc;
    }

    public String getClickEventName() {
        return clickEventName;
    }

    public HashMap<String, Object> getClickEventDesc() {
        return clickEventDesc;
    }

    /**
     * Only the jump schema, summary and event names can be set. Title, ticker, flags and the event
     * maps keep their constructor values, so the title is always empty and the manager falls back
     * to the app name.
     */
    public static class Build {
        private LocalNotificationInfo mInfo = null;

        public Build(String notifyType) {
            mInfo = new LocalNotificationInfo(notifyType);
        }

        public Build setJumpSchema(String jumpSchema) {
            mInfo.jumpSchema = jumpSchema;
            return this;
        }

        public Build setSummary(String summary) {
            mInfo.summary = summary;
            return this;
        }

        public Build setShowEventName(String showEventName) {
            mInfo.showEventName = showEventName;
            return this;
        }

        public Build setClickEventName(String clickEventName) {
            mInfo.clickEventName = clickEventName;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called afterwards
         * still change it.
         */
        public LocalNotificationInfo build() {
            return mInfo;
        }
    }


}
