/*
 * Plain holders on two levels: channels, which HeadlineAdapter binds as list rows, and each
 * channel's articles. Both lists may be null until set.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

import java.util.List;

/**
 * One page of recommended headline channels (gateway headline.getRecommendChannelList): each
 * channel with its picture and link, and its articles.
 */
public class Api_Headline_HeadlineChannelListVO {
    public boolean hasMore;
    public List<HeadlineChannel> channels;

    /**
     * Implements IInfoFlowBaseInfo, so it can stand as an entry of the info-flow list that
     * HeadlineAdapter casts from.
     */
    public static class HeadlineChannel implements IInfoFlowBaseInfo {
        public long id;
        public String title;
        public String images;
        public String link;
        /**
         * The channel's articles, each with its own picture, author nick, comment count and link.
         */
        public List<HeadlineInfo> headlineInfoVOS;
    }

    public static class HeadlineInfo {
        public long id;
        public String title;
        public String image;
        public String nick;
        public long commentNum;
        public String link;
    }
}
