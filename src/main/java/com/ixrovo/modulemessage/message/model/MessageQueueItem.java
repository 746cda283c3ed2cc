/*
 * Serializable holder for one row of the message list. Its fields are public, and four of them
 * also have getters. Every field is a primitive or a String, so the whole object serializes.
 */
package com.ixrovo.modulemessage.message.model;

import java.io.Serializable;

/**
 * One row of the message list: its type, title and text, unread count and the time it sorts by.
 */
public class MessageQueueItem implements Serializable {
    public int message_type;
    public String title;
    public String content;
    public int count;
    public long sort_time;
    public boolean isShowCharged;
    public String extendExtras2;

    public int getMessage_type() {
        return message_type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getSort_time() {
        return sort_time;
    }
}
