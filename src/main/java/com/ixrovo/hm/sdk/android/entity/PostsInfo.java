/*
 * A serializable wrapper of a nested Posts record and the LinkUrl of the page that shows it.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the health square: the post (with the forums it is in) and the page that shows it.
 */
public class PostsInfo implements Serializable {
    public Posts posts;
    public String LinkUrl;

    public static class Posts implements Serializable {
        public long id;
        public String title;
        /** the forums the post belongs to: names and ids in the same order */
        public List<String> forumName;
        /**
         * Read forumId[i] together with forumName.get(i). The two must have the same length for
         * that pairing to hold.
         */
        public long[] forumId;
    }
}
