/*
 * Wraps the icon list so the gateway's value array can be mapped onto it.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's list of service icons, under "value" (the name the medical page's VOCIconInfoList reads).
 */
public class OCIconInfoList implements Serializable {
    /**
     * No icons.
     */
    public static final OCIconInfoList DEFAULT = new OCIconInfoList();

    /**
     * Starts as an empty ArrayList, so both a fresh instance and DEFAULT read as no icons rather
     * than null. DEFAULT is one shared instance, so its list is not to be added to.
     */
    public List<OCIconInfo> value = new ArrayList<>();
}
