/*
 * Serializable so that the whole bean, entry list included, can go into an Intent extra; the
 * nested entry type must be Serializable too for that.
 */
package com.pingan.papd.media.preview.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The media a preview shows: their addresses, whole or as file-store keys (of tfsSource's kind).
 */
public class MediaBean implements Serializable {
    public List<UrlArrBean> urlArr;
    /**
     * Plain int flags; nothing in this class checks their values.
     */
    public int isWholeUrl;
    public int tfsSource;

    public static class UrlArrBean implements Serializable {
        public String netUrl;
    }
}
