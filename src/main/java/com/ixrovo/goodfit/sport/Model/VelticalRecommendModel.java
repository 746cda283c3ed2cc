/*
 * One recommendation entry mapped from JSON. Every field is a string: an id, a title and
 * description, a picture, a nickname with a photo, and a sport type.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

public class VelticalRecommendModel {
    @SerializedName("id")
    public String id;
    @SerializedName("desc")
    public String desc;
    @SerializedName("title")
    public String title;
    @SerializedName("picture")
    public String picture;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("photo")
    public String photo;
    @SerializedName("sportType")
    public String sportType;

}
