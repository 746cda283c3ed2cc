/*
 * Carries a failed response's message together with either an int or a String error code, plus an
 * optional extra object that callers may attach. Each constructor sets only one code form, so the
 * other keeps its default: 0 for the int code, null for the string code. The pair getters bundle
 * the chosen code with getMessage() so both travel as one value.
 */
package com.pingan.api.exception;

import android.util.Pair;

public class ResponseException extends JKException {

    private int errorCode;

    private String errorCodeString;

    private Object extra;

    public ResponseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ResponseException(String message, String errorCodeString) {
        super(message);
        this.errorCodeString = errorCodeString;
    }

    public ResponseException(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorCodeString() {
        return errorCodeString;
    }

    public Pair<Integer, String> getIntErrorPair() {
        return new Pair<Integer, String>(errorCode, getMessage());
    }

    /**
     * Built from errorCodeString, which stays null when an int-code constructor was used.
     */
    public Pair<String, String> getStringErrorPair() {
        return new Pair<String, String>(errorCodeString, getMessage());
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
