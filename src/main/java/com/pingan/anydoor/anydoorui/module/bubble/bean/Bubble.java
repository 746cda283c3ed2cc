/*
 * Read-only bubble data holder. getImgUrl returns the array itself, so indexes 0 and 1 select the
 * two image placements.
 */
package com.pingan.anydoor.anydoorui.module.bubble.bean;

import java.io.Serializable;

/**
 * A new-feature guide bubble over a plugin icon: its id, the plugin it points at and its two
 * images (0: bubble to the right of the icon, 1: to the left).
 */
public class Bubble implements Serializable {
    private String bubbleId;
    private String pluginId;
    private String[] imgUrl;

    public String getBubbleId() {
        return bubbleId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String[] getImgUrl() {
        return imgUrl;
    }
}
