/*
 * Holds a reply's status code and error message as a bean with getters and setters, for other
 * replies to extend.
 */
package com.ixrovo.goodfit.usercenter.base;

/**
 * The fitness centre's answer: code 0 = done, else errorMsg tells why.
 */
public class BaseResponse implements BaseModel {
    private int code;
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
