/*
 * Top of the answer that getBannerInfo returns. It has getters only, and its fields are filled by
 * parsing.
 */
package com.pingan.anydoor.anydoorui.module.banner.model;

import java.io.Serializable;

/**
 * The banner answer: {"code":"0","body":{...}}.
 */
public class BannerContent implements Serializable {
    private String code;
    private BannerBody body;

    public String getCode() {
        return code;
    }

    public BannerBody getBody() {
        return body;
    }
}
