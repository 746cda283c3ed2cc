/*
 * A Gson holder of one comment on a post.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A comment of a post: who wrote it, when, its text and its floor (1 = the first comment).
 */
public class Comment implements Serializable {
    public long id;
    public long userId;
    public String username;
    public String userPhotoUrl;
    public String content;
    public int floor;
    public long gmtCreated;
    public long gmtModified;
}
