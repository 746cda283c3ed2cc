/*
 * Serializable description of one share request that travels as a whole. Style and ResultAction
 * are Serializable for that reason. Java serialization fails if any field's runtime type is not
 * Serializable, so ShareItem, ShareExtData, the banner and title types, and every eventParams
 * value must be Serializable as well.
 */
package com.ixrovo.sharemodule.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * What to share and how. action 0 shares content at once, 1 shows the panel with the channels of
 * itemList, 2 shows the panel for content's channel; ext names a business view on the panel,
 * style dresses the panel, resultAction is done after a successful share.
 */
public class ShareContent implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public int action;
    public ShareItem content;
    public List<ShareItem> itemList;
    public ShareExtData ext;
    public Style style;
    public ResultAction resultAction;
    /** The page the share starts from, for the event reports. */
    public String source;
    /**
     * Serialized along with the rest, so every value put here must itself be Serializable.
     */
    public HashMap<String, Object> eventParams;
    /** Broadcast text sent on after a share that did not fail. */
    public String appendAction;

    /**
     * The panel's title, banners above and below the channels, and whether to hide cancel.
     */
    public static class Style implements Serializable {
        private static final long serialVersionUID = 1L;

        public ShareTitle title;
        public BannerImage topImage;
        public BannerImage bottomImage;
        /**
         * Kept as an int rather than a boolean.
         */
        public int hideCancel;
    }

    /**
     * An action of the given type, with its data as a JSON string.
     */
    public static class ResultAction implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public String data;
    }
}
