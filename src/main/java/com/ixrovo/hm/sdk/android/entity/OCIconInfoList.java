package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The gateway's list of service icons, under "content".
 */
public class OCIconInfoList implements Serializable {
    /**
     * No icons.
     */
    public static final OCIconInfoList DEFAULT = new OCIconInfoList();

    public List<OCIconInfo> content = new ArrayList<>();
}
