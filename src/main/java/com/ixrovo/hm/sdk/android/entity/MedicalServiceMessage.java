/*
 * A serializable record, carried in OPMMainPageInfo.MessageInfo as the newest message. pkId
 * identifies it.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A medical service message: its text and when it was pushed.
 */
public class MedicalServiceMessage implements Serializable {
    public long pkId;
    public String title;
    public String summary;
    public long pushTime;
}
