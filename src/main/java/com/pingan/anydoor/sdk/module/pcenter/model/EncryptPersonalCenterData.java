/*
 * Same shape as PersonalCenter, but data is kept as a still-encrypted string.
 */
package com.pingan.anydoor.sdk.module.pcenter.model;

/**
 * An answer whose data is AES cipher text.
 */
public class EncryptPersonalCenterData {
    public String code;
    public String data;
}
