/*
 * Holds the sign-in service's code-image answer in public fields, all null until filled.
 */
package com.pingan.anydoor.rymlogin.sdk.login.bean;

/**
 * The sign-in service's code-image answer: its code, message and image (Base64).
 */
public class YZTImageResultContainerBean {
    public String code;
    public String message;
    public String image;
}
