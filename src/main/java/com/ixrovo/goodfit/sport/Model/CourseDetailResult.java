/*
 * Adds workouts and detailInfo, both read as plain strings, to the inherited base course fields.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseDetailResult extends CourseBaseInfoResult implements Serializable{
    @SerializedName("workouts")
    public String workouts;
    @SerializedName("detailInfo")
    public String detailInfo;
}
