/*
 * Holds the sign-in service's answer in public fields, all null until filled.
 */
package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The sign-in service's answer: its code, message and data (JSON text).
 */
public class YZTAuthResultContainerBean {
    public String code;
    public String message;
    public String data;
}
