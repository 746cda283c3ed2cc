/*
 * Generic over the data type, so each kind of message can supply its own text.
 */
package com.ixrovo.consult.im.notify;

/**
 * The one-line text a notification shows for a message.
 */
public interface ISummary<T> {

    String summary(T data);
}
