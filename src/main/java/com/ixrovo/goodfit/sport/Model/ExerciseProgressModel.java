/*
 * Progress toward the next level for one exercise type, with the amount done, the amount needed
 * and a unit label.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExerciseProgressModel implements  Serializable{
    @SerializedName("exerciseType") public int exerciseType;
    @SerializedName("count") public long count;
    @SerializedName("unit") public String unit;
    @SerializedName("nextLevelNeed") public long nextLevelNeed;
    @SerializedName("currentDone") public long currentDone;
    /**
     * Has no annotation, so Gson matches it by its Java name under default field naming.
     */
    public String level;

}
