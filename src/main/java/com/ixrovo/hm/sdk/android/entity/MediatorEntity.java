/*
 * Two fields with plain getters. isAd tells callers whether imageUrl is the picture the screen
 * should show.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * What the blackout screen shows: an ad (its image address) or, when no ad, the blackout guide.
 */
public class MediatorEntity implements Serializable {
    public boolean ad;
    public String imageUrl;

    public boolean isAd() {
        return ad;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
