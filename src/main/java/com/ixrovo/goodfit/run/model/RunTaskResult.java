package com.ixrovo.goodfit.run.model;

/**
 * 跑步任务结果
 * @see #runningType
 * @see #tensileCourseId
 * @see #tensileCourseUrl
 * @see #finishCourseName
 * @see #finishCount
 * @see #suggest
 * @see #foodGuidesUrl
 * @see #suggestUrl
 * @see #suggestUrlTitle
 */
public class RunTaskResult {
    /** 跑步类型 */
    public int runningType ;
    /** 拉伸课程id */
    public String tensileCourseId ;
    /** 拉伸课程地址 */
    public String tensileCourseUrl ;
    /** 跑步完成后的课程名称 */
    public String finishCourseName ;
    /** 跑步结束后的完成次数 */
    public int finishCount ;
    /** 跑步指导建议 */
    public String suggest ;
    /** 饮食地址 */
    public String foodGuidesUrl ;
    /** 建议地址 */
    public String suggestUrl ;
    /** 建议地址标题 */
    public String suggestUrlTitle ;
    /** 推荐课程 */
    public CourseVO recCourseVO ;
}
