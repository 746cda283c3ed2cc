/*
 * Plain data holder; note that is_click is an int while is_read is a string.
 */
package com.ixrovo.consult.im.internal.room.entity;

/**
 * A medical service tip message (table t_medical_service_msg).
 */
public class MedicalServiceMessage {

    public long msg_id;
    public String content;
    public long push_time;
    public int is_click;
    public String is_read;
}
