/*
 * Serializable, so it can be stored or passed along with its message. Its fields are public and
 * set directly, and the getters expose only id and content.
 */
package com.pingan.papd.entity;

import java.io.Serializable;

/**
 * The business part of a pushed message (DataFromPush.mDataItemContent): its id, content and the
 * title and summary its notification shows.
 */
public class DataItemContent implements Serializable {

    public long id;
    public String content;
    public String notificationTitle;
    public String notificationSummary;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
