/*
 * One course entry as listed by MyCourseModel. Its primitive fields, such as id and count, read as
 * zero when their keys are absent.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseInfo implements Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("title")
    public String title;
    @SerializedName("cover")
    public String cover;
    @SerializedName("icon")
    public String icon;
    @SerializedName("dirType")
    public long dirType;
    @SerializedName("count")
    public int count;
}
