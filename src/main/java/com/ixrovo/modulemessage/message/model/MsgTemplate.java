/*
 * Holds the fields common to every message template: message and push time, box code, action,
 * batch number and template number.
 */
package com.ixrovo.modulemessage.message.model;

/**
 * What every message template shows: which message and template it is, and when it came.
 */
public class MsgTemplate {

    public long messageId;
    public long pushTime;
    public String msg_box_code;
    public int msg_action;
    public String msg_batch_no;
    public int template;
    public String event;
    public String extra;
}
