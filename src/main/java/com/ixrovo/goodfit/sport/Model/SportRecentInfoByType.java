/*
 * Recent-exercise summary for one type, with its title, cover and last-training text. The nested
 * bean wraps a list of these together with the inherited baseResult status.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SportRecentInfoByType implements Serializable{
    @SerializedName("id")
    public String id;
    @SerializedName("desc")
    public String desc;
    @SerializedName("title")
    public String title;
    @SerializedName("cover")
    public String cover;
    @SerializedName("icon")
    public String icon;
    @SerializedName("exerciseType")
    public String exerciseType;
    /**
     * The JSON key is spelled lastTrainingDecs, and the field name matches it exactly.
     */
    @SerializedName("lastTrainingDecs")
    public String lastTrainingDecs;

    /**
     * The list arrives under myExerciseAbstractDTOList.
     */
    public static class SportRecentInfoByTypeBean extends SportBaseResult implements  Serializable{
        @SerializedName("myExerciseAbstractDTOList")
        public List<SportRecentInfoByType> myExerciseAbstractDTOList;
    }
}
