/*
 * Status block for a call, with a success flag, a call id, an error code and a message.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SportSexbodyBaseResult implements Serializable{
    /**
     * Reads as false when the key is absent.
     */
    @SerializedName("isSuccess")
    public boolean isSuccess;
    @SerializedName("callId")
    public String callId;
    /**
     * Reads as zero when the key is absent.
     */
    @SerializedName("errorCode")
    public int errorCode;
    @SerializedName("errorMessage")
    public String errorMessage;
}
