/*
 * A category's texts and the plans it holds.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A category of health plans.
 */
public class GroupCategory implements Serializable {
    public String title;
    public String summary;
    public List<ActGroup> groups;
}
