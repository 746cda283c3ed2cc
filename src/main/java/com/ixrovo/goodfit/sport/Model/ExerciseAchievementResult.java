/*
 * Response for an exercise's achievements. Besides the baseResult status inherited from
 * SportBaseResult, it carries the earned medals, a praise count and the users who gave praise.
 * Gson builds the nested MedalDTO and UserDTO as the element types of medalDTOS and praiseUser.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExerciseAchievementResult extends SportBaseResult implements Serializable {
    @SerializedName("sequence")
    public long sequence;
    @SerializedName("medalDTOS")
    public List<MedalDTO> medalDTOS;
    @SerializedName("id")
    public long id;
    /**
     * Held as a string, so any JSON it contains is not parsed into objects here.
     */
    @SerializedName("curriculumJSON")
    public String curriculumJSON;
    @SerializedName("praiseCount")
    public long praiseCount;
    @SerializedName("praiseUser")
    public List<UserDTO> praiseUser;

    public static final class MedalDTO implements Serializable {
        @SerializedName("badgeLevel")
        public String badgeLevel;
        @SerializedName("badgeDesc")
        public String badgeDesc;
        @SerializedName("badgePic")
        public String badgePic;
        @SerializedName("badgeName")
        public String badgeName;
    }

    /**
     * Gives the identity of one user in praiseUser.
     */
    public static final class UserDTO implements Serializable {
        @SerializedName("userId")
        public long userId;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
    }
}
