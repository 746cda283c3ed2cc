/*
 * A serializable key/value pair held in RCShowcase.extendFieldInfos.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * An extra key and value of a showcase.
 */
public class RCExtendFieldInfo implements Serializable {
    public String key;
    public String value;
}
