/*
 * Describes a finished run record: the exercise id, earned badges with their links, the run
 * summary, the runner's user data and the related post. It is a plain data holder with public
 * fields and no behavior.
 */
package com.ixrovo.goodfit.run.model;

import java.util.List;

/**
 * 跑步记录信息
 * @see #exerciseId
 * @see #badgeList
 * @see #badgeUrl
 * @see #publishPostUrl
 */
public class RunRecordInfo {

    /** 运动记录ID */
    public long exerciseId ;
    public List<BadgeInfo> badgeList ;
    public String badgeUrl ;
    public String publishPostUrl ;

    /** 本次运动数据 */
    public RunningSummary runData ;
    /** 用户数据 */
    public RunUserInfo userInfo ;

    /** 跑步帖子数据 */
    public RunPostInfo postInfo ;

    /**
     * One earned badge; UploadRunDataResult reuses this type for its own badgeList.
     */
    public static class BadgeInfo {
        public int type ;
        public String url ;
        public String title ;
    }

    public static class RunUserInfo {
        /** 跑步记录主人（跑步者）的用户id */
        public long userId ;
        /** 昵称 */
        public String nick ;
        /** 头像地址 */
        public String avatar ;
        public boolean isOneself ;
        /** 发布时间 */
        public long publishTime ;
    }

    public static class RunPostInfo {
        public long id ;
        /** 帖子地址 */
        public String url ;
        /** 帖子摘要 */
        public String summary ;
        /** 帖子图片 */
        public String[] images ;
    }

}
