/*
 * Read-only data holder with getters only and no setters or constructor, so its fields are filled
 * by parsing the answer.
 */
package com.pingan.anydoor.anydoorui.module.banner.model;

import java.io.Serializable;

/**
 * The banner answer's body: its data version and the banner.
 */
public class BannerBody implements Serializable {
    private String dataVersion;
    private BannerItem data;

    public String getDataVersion() {
        return dataVersion;
    }

    public BannerItem getData() {
        return data;
    }
}
