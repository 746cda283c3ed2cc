/*
 * Serializable base holding the share channel code and its icon URL and label, which ShareItem
 * extends with content fields.
 */
package com.ixrovo.sharemodule.entity;

import java.io.Serializable;

public class BaseShareItem implements Serializable {
    private static final long serialVersionUID = -582615669306837584L;

    /**
     * @see .ShareItem.TYPE_WEIXIN
     */
    public int shareType;
    public String iconUrl;
    public String iconText;
}
