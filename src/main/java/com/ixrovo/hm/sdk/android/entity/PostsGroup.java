/*
 * count is the member total, while photoUrls holds only some members' pictures, so its size need
 * not equal count.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A chat group of the health square: its id, member count and some members' pictures.
 */
public class PostsGroup implements Serializable {
    public long groupId;
    public String name;
    public int count;
    public List<String> photoUrls;
}
