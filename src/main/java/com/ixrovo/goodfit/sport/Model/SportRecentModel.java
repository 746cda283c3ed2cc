/*
 * Recent courses response, holding a total duration text and a list of SportRecent entries, plus
 * the inherited baseResult status.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SportRecentModel extends SportBaseResult implements Serializable{
    /**
     * The JSON key totalDurationDesc is stored in totalDuration.
     */
    @SerializedName("totalDurationDesc")
    public String totalDuration;
    @SerializedName("curriculumAbstractDTOList")
    public List<SportRecent> curriculumAbstractDTOList;

    public static class SportRecent implements Serializable {
        @SerializedName("cover")
        public String cover;
        @SerializedName("icon")
        public String icon;
        /**
         * Read as an int, so Gson throws if the JSON holds a non-numeric value here.
         */
        @SerializedName("exerciseType")
        public int exerciseType;
        @SerializedName("exerciseId")
        public String exerciseId;
        @SerializedName("title")
        public String title;

    }
}
