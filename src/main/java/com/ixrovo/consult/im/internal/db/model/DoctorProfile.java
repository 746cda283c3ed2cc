/*
 * Holds a doctor's profile as one row of the doctor_profile table, keyed by a doctor id that
 * callers must supply because it does not auto-increment. chargeLevel has no column of its own; it
 * lives in the ext column as a JSON object, and the two static helpers move it between the field
 * and that text. showChargeIcon reads chargeLevel, so after a row is loaded
 * updateDoctorProfileByExt must run first, or the icon check sees the default 0.
 */
package com.ixrovo.consult.im.internal.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.ixrovo.consult.im.log.LogWrapper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息表
 */
@Table(name = "doctor_profile")
public class DoctorProfile extends EntityBase implements Serializable{

    private static final long serialVersionUID = -5991330028200066871L;
    @Id(column = "doctor_id")
    @NoAutoIncrement
    public long doctorId;
    @Column(column = "room_id")
    public long roomId;
    @Column(column = "name")
    public String name;
    @Column(column = "gender")
    public String gender;
    @Column(column = "hospital")
    public String hospital;
    @Column(column = "dept_name")
    public String deptName;
    @Column(column = "level_name")
    public String levelName;
    @Column(column = "category")
    public String category;
    @Column(column = "reply_num")
    public int replyNum;//回复量
    @Column(column = "eval_total_score")
    public int evalTotalScore;//评价得分
    @Column(column = "eval_num")
    public int evalNum;//评价人数
    @Column(column = "room_user_num")
    public int roomUserNum;//房间人数、浏览量
    @Column(column = "status")
    public String status;
    /**
     * The column name differs from the field name; queries on this value must use user_status.
     */
    @Column(column = "user_status")
    public String userOnlineStatusEnums;
    @Column(column = "signature")
    public String signature;//签名
    @Column(column = "introduction")
    public String introduction;//简介
    @Column(column = "img_url")
    public String imgUrl;
    @Column(column = "waiting_queue_length")
    public int waitingQueueLength;
    @Column(column = "consulting_queue_length")
    public int consultingQueueLength;
    @Column(column = "photograph")
    public String photograph;
    @Column(column = "is_outer")
    public int isOuter;
    @Column(column = "vocational_certificate")
    public String vocationalCertificate;
    @Column(column = "vocational_certificate_img")
    public String vocationalCertificateImg;
    @Column(column = "praise_rate")
    public float praiseRate;//好评率
    @Column(column = "level_code")
    public int levelCode;
    /**
     * The table mapping uses this column name verbatim, non-ASCII characters included.
     */
    @Column(column = "title——certificate_img")
    public String titleCertificateImg;
    @Column(column = "backPhotograph")
    public String backPhotograph;//大头像
    @Deprecated
    @Column(column = "isCharged")
    public boolean isCharged;//是否需要支付
    @Column(column = "pauseFlag")
    public boolean pauseFlag;//是否暂停接收新连接
    @Column(column = "inquiryPrice")
    public int inquiryPrice;//问诊金额
    @Column(column = "item_id")
    public long itemId;//图文单品id
    @Column(column = "max_service_num")
    public int maxServiceNum;
    @Column(column = "dept_code")
    public String deptCode;//科室code
    @Column(column = "dept_img")
    public String deptImg;//科室头像图片
    @Column(column = "service_year")
    public int serviceYear;//问诊年数
    @Column(column = "dept_telephone")
    public String deptTelephone;//科室电话
    @Column(column = "is_recommend")
    public boolean isRecommend;//是否推荐医生

    @Column(column = "position")
    public String position;//职位如主任

    @Column(column = "schedule")
    public String schedule;
    @Column(column = "good_field")
    public String goodField;//擅长领域
    @Column(column = "wel_speech_text")
    public String welSpeechText;//欢迎语文字
    @Column(column = "wel_speech_voice_url")
    public String welSpeechVoiceUrl;//欢迎语音
    /**
     * Written by updateDoctorProfileByChargeLevel in the form {"chargeLevel":2}.
     */
    @Column(column = "ext")
    public String ext;//以JSON形式保存chargeLevel
    @Column(column = "inner_tag")
    public String innerTag;//问诊医生的内部标签
    @Column(column = "outer_tag")
    public String outerTag;//问诊医生的外部展示标签
    @Column(column = "spend_score")
    public int spend_score;

    /**
     * Not persisted; after a row is loaded it stays 0 until updateDoctorProfileByExt copies the
     * value out of ext.
     */
    @Transient
    public int chargeLevel;
    /** The doctor's kind in a consulting record ("EXPERT": an invited doctor). */
    @Transient
    public String doctorType;

    /**
     * 更新ext字段
     *
     * @param doctorProfile
     */
    public static void updateDoctorProfileByChargeLevel(DoctorProfile doctorProfile) {
        if (doctorProfile != null) {
            // Replaces the whole ext text with a fresh object, so any other keys previously held
            // in ext are dropped.
            JSONObject jsonObject = new JSONObject();
            try {
                // The key is a non-null literal and the value an int, so put has nothing to reject
                // and the catch does not fire.
                jsonObject.put("chargeLevel", doctorProfile.chargeLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            doctorProfile.ext = jsonObject.toString();
            LogWrapper.get().dLog("DoctorProfile", "updateDoctorProfileByChargeLevel==ext=" + doctorProfile.ext + ",chargeLevel=" + doctorProfile.chargeLevel);
        }
    }

    /**
     * 通过ext字段,给chargeLevel赋值
     *
     * @param doctorProfile
     */
    public static void updateDoctorProfileByExt(DoctorProfile doctorProfile) {
        if (doctorProfile != null) {
            try {
                // A null ext becomes empty text, which JSONObject rejects, and the caught
                // exception leaves chargeLevel at its previous value. Example: ext
                // {"chargeLevel":2} sets chargeLevel to 2, while {} fails at getInt and changes
                // nothing.
                JSONObject jsonObject = new JSONObject(doctorProfile.ext == null ? "" : doctorProfile.ext);
                doctorProfile.chargeLevel = jsonObject.getInt("chargeLevel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Logs even when parsing failed, showing the unchanged level.
            LogWrapper.get().dLog("DoctorProfile", "updateDoctorProfileByExt==ext=" + doctorProfile.ext + ",chargeLevel=" + doctorProfile.chargeLevel);
        }
    }

    /**
     * 通过chargeLevel字段判断icon
     */
    public boolean showChargeIcon() {

        final boolean result;
        LogWrapper.get().dLog("DoctorProfile", "showChargeIcon==ext=,chargeLevel=" + chargeLevel);
        // Only level 2 shows the icon; 0, 1, 3 or any other value yields false.
        if (chargeLevel == 2) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints only the ids, the name and the online status, not the full profile.
        return "DoctorProfile [doctorId=" + doctorId + ", roomId=" + roomId + ", name=" + name + ", userOnlineStatusEnums=" + userOnlineStatusEnums + "]";
    }


}
