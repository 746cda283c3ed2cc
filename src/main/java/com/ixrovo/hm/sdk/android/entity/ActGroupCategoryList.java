/*
 * Gson holder of the categories found under the "list" key.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The gateway's health plan categories, under "list".
 */
public class ActGroupCategoryList implements Serializable {
    public List<GroupCategory> list;
}
