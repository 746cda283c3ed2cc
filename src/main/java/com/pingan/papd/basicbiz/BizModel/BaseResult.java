/*
 * Serializable result holder carrying success flags, a call id and an error code with its message.
 */
package com.pingan.papd.basicbiz.BizModel;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public boolean isSuccess;
    public boolean success;
    public String callId;

    public int errorCode;
    public String errorMessage;

}
