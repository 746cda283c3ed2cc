/*
 * One recent exercise entry read from JSON. Here exerciseType is a string, whereas
 * SportRecentModel.SportRecent reads the same key as an int.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SportRecentInfo implements Serializable {
    @SerializedName("cover")
    public String cover;
    @SerializedName("icon")
    public String icon;
    @SerializedName("exerciseType")
    public String exerciseType;
    @SerializedName("exerciseId")
    public String exerciseId;
    @SerializedName("title")
    public String title;

}
