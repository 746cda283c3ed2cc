/*
 * Describes one action mapped from JSON by Gson, plus AloneActionResult, which pairs a success
 * flag with the list of actions under the key t.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AloneAction implements Serializable {
    @SerializedName("keepActionId")
    public String keepActionId;
    @SerializedName("name")
    public String name;
    @SerializedName("isCanTrainAlone")
    public int isCanTrainAlone;
    @SerializedName("picture")
    public String picture = "";
    @SerializedName("difficulty")
    public int difficulty;

    public static class AloneActionResult implements Serializable {
        @SerializedName("success")
        public boolean success;
        @SerializedName("t")
        public List<AloneAction> t;
    }
}
