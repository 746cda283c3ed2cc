package com.ixrovo.goodfit.run.model;

/**
 * 课程信息
 * @see #id
 * @see #name
 * @see #paidType
 * @see #picture
 * @see #url
 * @see #icon
 */
public class CourseVO {
    public String id ;
    public String name ;
    /**
     * Kept as a string, not as a code number.
     */
    public String paidType ;
    public String picture ;
    public String url ;
    public String icon ;
}
