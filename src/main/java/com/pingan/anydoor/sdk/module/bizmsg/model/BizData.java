/*
 * Set once in the constructor and only read afterwards; bizId is the key ADCommonBusinessManager
 * stores it under, so a later message with the same id replaces it.
 */
package com.pingan.anydoor.sdk.module.bizmsg.model;

/**
 * A business message a plugin tile shows in place of its own title and subtitle.
 */
public class BizData {
    private String bizId;
    private String disTitle;
    private String disSubTitle;

    public BizData(String bizId, String disTitle, String disSubTitle) {
        this.bizId = bizId;
        this.disTitle = disTitle;
        this.disSubTitle = disSubTitle;
    }

    public String getBizId() {
        return bizId;
    }

    public String getDisTitle() {
        return disTitle;
    }

    public String getDisSubTitle() {
        return disSubTitle;
    }
}
