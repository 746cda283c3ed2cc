/*
 * Holds the music list response: totalCount plus a list of track entries, each carrying title,
 * artist, album, size, length, file URL, checksum and status fields.
 */
package com.ixrovo.goodfit.runmusic.model;

import java.util.List;

public class Api_XSPORT_XsMusicHttpListVO {

    /**
     * A non-static inner class, so each instance belongs to an enclosing list object.
     */
    public class Api_XSPORT_XsMusicHttpVO {

        public String id;

        public String step;

        public String title;

        public String outId;

        public String album;

        public String singer;

        public long size;

        public int length;

        public String md5;

        public String fileUrl;

        public String image;

        public int outType;

        public int source;

        public String feature;

        public int status;

        public int type;

        public int weight;

        public int hot;

        public String tag;
        /**
         * Starts false on every new entry.
         */
        public boolean isPlaying = false;
    }

    public int totalCount;

    public List<Api_XSPORT_XsMusicHttpVO> list;

}
