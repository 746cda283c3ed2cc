/*
 * A recommended course mapped by Gson, plus RecommendCourseModelResult, which wraps a list of them
 * under the key value. Its keys match those of CourseBaseInfoResult, but it is a separate class,
 * and several keys land in fields with other names.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendCourseModel {

    /**
     * The JSON key name is stored in title.
     */
    @SerializedName("name")
    public String title;

    @SerializedName("subTitleDescription")
    public String subTitleDescription;

    /**
     * The JSON key description is stored in desc.
     */
    @SerializedName("description")
    public String desc;
    @SerializedName("picture")
    public String picture;
    @SerializedName("icon")
    public String icon;
    @SerializedName("type")
    public Integer type;
    @SerializedName("keepId")
    public String keepId;

    /**
     * The boxed numeric fields from here on stay null when their keys are missing.
     */
    @SerializedName("personCount")
    public Long personCount;

    @SerializedName("memberElaboration")
    public Integer memberElaboration;

    @SerializedName("paidType")
    public String paidType;

    @SerializedName("calorie")
    public Integer calorie;

    @SerializedName("duration")
    public Integer duration;

    @SerializedName("difficulty")
    public Integer difficulty;

    public static class RecommendCourseModelResult implements Serializable{
        @SerializedName("value")
        public List<RecommendCourseModel> value;
    }
}
