/*
 * A meditation item mapped from JSON. MeditationList groups these items under a header string.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MeditationBaseInfo implements Serializable {
    @SerializedName("duration")
    public Integer duration;
    @SerializedName("type")
    public Integer type;
    @SerializedName("name")
    public String name;
    @SerializedName("icon")
    public String icon;
    /**
     * The JSON key keepId lands in a field named courseId.
     */
    @SerializedName("keepId")
    public String courseId;
    @SerializedName("picture")
    public String picture;
    @SerializedName("url")
    public String url;
    /**
     * The JSON key hash is stored in md5.
     */
    @SerializedName("hash")
    public String md5;
    @SerializedName("size")
    public long size;

    /**
     * Fixed, so that changes to the class do not make earlier serialized instances fail with
     * InvalidClassException. Changing this value breaks reading those instances.
     */
    private static final long serialVersionUID = 2137348596464608615L;

    public static class MeditationList implements Serializable{
        @SerializedName("header")
        public String header;
        @SerializedName("value")
        public List<MeditationBaseInfo> value;
    }
}
