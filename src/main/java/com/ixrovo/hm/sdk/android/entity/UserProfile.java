/*
 * Maps the user's profile in two directions. deserialize reads the gateway's JSON through
 * GsonUtil. The xUtils Table and Column annotations bind each public field to a snake_case column
 * of user_profile, so the same object can be stored and read back; DBUtil.getDefaultUserProfile
 * returns one read this way. Renaming a field keeps its column, because the column name comes from
 * the annotation.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;

/**
 * The signed-in user's profile, as the gateway (sims.getUserProfile) gives it and the local
 * database keeps it, one row per user_id.
 */
@Table(name = "user_profile")
public class UserProfile extends EntityBase implements Serializable {
    @Column(column = "user_id")
    public long userId;
    @Column(column = "doctor_id")
    public long doctorId;
    @Column(column = "doctor_name")
    public String doctorName;
    @Column(column = "name")
    public String name;
    @Column(column = "age")
    public int age;
    @Column(column = "gender")
    public String gender;
    @Column(column = "img_url")
    public String imgUrl;
    @Column(column = "status")
    public String status;
    @Column(column = "bind_status")
    public String bindStatus;
    /**
     * A long field, so it is 0 when no consult record was given.
     */
    @Column(column = "consulting_record_id")
    public long consultingRecordId;
    @Column(column = "service_duration")
    public int serviceDuration;
    @Column(column = "consulting_status")
    public String consultingStatus;
    @Column(column = "signature")
    public String signature;
    @Column(column = "city")
    public String city;
    /**
     * Holds an enum's name as text; the column name drops the Enums suffix, as does
     * doctor_online_status below.
     */
    @Column(column = "user_online_status")
    public String userOnlineStatusEnums;
    @Column(column = "doctor_online_status")
    public String doctorOnlineStatusEnums;
    @Column(column = "nick")
    public String nick;
    @Column(column = "current_doctor_id")
    public long currentDoctorId;
    @Column(column = "doctor_remark")
    public String doctorRemark;
    @Column(column = "join_time")
    public long joinTime;
    @Column(column = "pull_room_time")
    public long pullRoomTime;
    @Column(column = "entrance")
    public String entrance;
    @Column(column = "referral")
    public int referral;
    @Column(column = "title")
    public String title;

    /**
     * Reads a profile from the gateway's JSON; empty or broken JSON throws.
     */
    public static UserProfile deserialize(String json) throws JSONException {
        // Null or empty input skips GsonUtil and yields null, which the next check turns into an
        // exception. For example, json "" throws with the message "no user profile in: ".
        UserProfile profile = json == null || json.isEmpty() ? null : GsonUtil.fromJson(json, UserProfile.class);
        if (profile == null) {
            // Callers get a JSONException instead of a null, so a profile returned from here is
            // never null.
            throw new JSONException("no user profile in: " + json);
        }
        return profile;
    }
}
