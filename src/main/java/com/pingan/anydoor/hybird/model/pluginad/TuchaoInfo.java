/*
 * A read-only pair of icon and target url; with getters only, both stay null unless filled from
 * outside.
 */
package com.pingan.anydoor.hybird.model.pluginad;

/**
 * The feedback ("tucao") button of a plugin page: its icon and the page it opens.
 */
public class TuchaoInfo {
    private String iconImg;
    private String url;

    public String getIconImg() {
        return iconImg;
    }

    public String getUrl() {
        return url;
    }
}
