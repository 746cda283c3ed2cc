/*
 * Detail of one sport course read from JSON. Unlike CourseDetailResult it stands alone, and its
 * duration and type are primitives that read as zero when their keys are absent.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SportCourseDetail implements Serializable{
    @SerializedName("name")
    public String name;
    @SerializedName("keepId")
    public String keepId;
    @SerializedName("duration")
    public long duration;
    @SerializedName("description")
    public String description;
    @SerializedName("difficultyDesc")
    public String difficultyDesc;
    @SerializedName("detailInfo")
    public String detailInfo;
    @SerializedName("picture")
    public String picture;
    @SerializedName("type")
    public int type;
    /**
     * Read as a plain string, not as structured objects.
     */
    @SerializedName("workouts")
    public String workouts;
}
