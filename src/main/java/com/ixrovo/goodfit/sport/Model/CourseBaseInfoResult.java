/*
 * Holds a course's basic fields, which Gson fills from JSON into the private fields by reflection.
 * CourseDetailResult extends it, so detail responses read the same keys.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseBaseInfoResult implements Serializable {
    @SerializedName("keepId")
    private String keepId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * The numeric fields are boxed, so they stay null when a key is missing and an absent value
     * can be told apart from zero.
     */
    @SerializedName("personCount")
    private Long personCount;
    @SerializedName("type")
    private Integer type;
    @SerializedName("memberElaboration")
    private Integer memberElaboration;
    @SerializedName("paidType")
    private String paidType;
    @SerializedName("picture")
    private String picture;
    @SerializedName("calorie")
    private Integer calorie;
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("difficulty")
    private Integer difficulty;
    @SerializedName("icon")
    private String icon;
}
