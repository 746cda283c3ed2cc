/*
 * A serializable key/value pair; OPMShowcase.extendFieldInfos holds a list of these for each
 * showcase.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * An extra key and value of an operated showcase (e.g. "btnTitle", "unread").
 */
public class OPMExtendFieldInfo implements Serializable {
    public String key;
    public String value;
}
