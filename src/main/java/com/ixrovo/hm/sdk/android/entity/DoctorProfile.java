/*
 * Doctor record that serves both as an xUtils database row in the doctor_profile table, keyed by
 * doctor_id without auto-increment, and as a JSON payload. deserialize reads a server object field
 * by field, then calls updateDoctorProfileByChargeLevel to write chargeLevel into the ext column
 * as {"chargeLevel":n}, because chargeLevel is @Transient and is not persisted. A row loaded from
 * the database gets its chargeLevel back only after updateDoctorProfileByExt is called on it.
 * isShowCharged depends on that value. serialize writes the fields back under the same keys.
 */
package com.ixrovo.hm.sdk.android.entity;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.pingan.devlog.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "doctor_profile")
public class DoctorProfile extends EntityBase implements Serializable {

    /**
     * Fixed so that Java-serialized instances stay readable across builds, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -5991330028200066871L;

    @Transient
    public static final String DEPARTMENT_CODE_20="20";

    // ChargeLevel: 2---有偿
    @Transient
    public int chargeLevel ;
    /**
     * Persisted and copied from JSON, but isShowCharged does not read it; it looks only at
     * chargeLevel.
     */
    @Column(column = "isCharged")
    @Deprecated
    public boolean isCharged ;//以chargeLevel为准,表示 问诊收费

    /**
     * Not persisted, and filled only by getDrSchedulerList, which replaces it on every call.
     */
    @Transient
    private List<SchedulerInfo> drSchedulerList = null;

    /*
     * 医生ID
     */
    @Id(column = "doctor_id")
    @NoAutoIncrement
    public long doctorId;

    @Column(column = "room_id")
    public long roomId;

    @Column(column = "name")
    public String name;

    @Column(column = "dept_code")
    public String deptCode;

    @Column(column = "dept_name")
    public String deptName;

    @Column(column = "level_code")
    public int levelCode;

    @Column(column = "level_name")
    public String levelName;

    @Column(column = "hospital")
    public String hospital;

    @Column(column = "position")
    public String position;

    @Column(column = "introduction")
    public String introduction;

    @Column(column = "signature")
    public String signature;

    @Column(column = "good_field")
    public String goodField;

    @Column(column = "gender")
    public String gender;

    /**
     * Raw JSON array text, kept as one column and parsed on demand by getDrSchedulerList.
     */
    @Column(column = "schedule")
    public String schedule;

    @Column(column = "reply_num")
    public int replyNum;

    @Column(column = "praise_rate")
    public float praiseRate;

    //每个医生的当前的评分总分是多少
    @Column(column = "eval_total_score")
    public int evalTotalScore;

    //多少人评价过该医生
    @Column(column = "eval_num")
    public int evalNum;

    @Column(column = "wel_speech_voice_url")
    public String welSpeechVoiceUrl;

    @Column(column = "wel_speech_text")
    public String welSpeechText;

    /*
     * 医生角色类型
     */
    @Column(column = "doctor_type")
    public String doctorType;

    /*
     * 头像地址
     */
    @Column(column = "img_url")
    public String imgUrl;

    /*
     * 从业年限
     */
    @Column(column = "service_year")
    public int serviceYear;

    /*
     * 最大接诊数
     */
    @Column(column = "max_service_num")
    public int maxServiceNum;

    /*
     * 医生状态，用来判断医生是否在线
     */
    @Column(column = "user_status")
    public String userOnlineStatusEnums;

    /*
     * 科室电话
     */
    @Column(column = "dept_telephone")
    public String deptTelephone;

    /*
     * 职业证书
     */
    @Column(column = "vocational_certificate")
    public String vocationalCertificate;

    /*
     * 职业证书图片
     */
    @Column(column = "vocational_certificate_img")
    public String vocationalCertificateImg;

    /*
     * 职称图片
     */
    @Column(column = "title——certificate_img")
    public String titleCertificateImg;

    /*
     * 是否外部医生
     */
    @Column(column = "is_outer")
    public int isOuter;

    /*
     * 外部医生标签
     */
    @Column(column = "outer_tag")
    public String outerTag;

    /*
     * 内部医生标签
     */
    @Column(column = "inner_tag")
    public String innerTag;

    /*
     * 医生是否被推荐
     */
    @Column(column = "is_recommend")
    public boolean isRecommend;

    /*
     * 等待队列长度，包括接诊中
     */
    @Column(column = "waiting_queue_length")
    public int waitingQueueLength;

    /*
     * 接诊中队列长度
     */
    @Column(column = "consulting_queue_length")
    public int consultingQueueLength;

    /*
     * 科室图标
     */
    @Column(column = "dept_img")
    public String deptImg;

    /*
     * 统计对应会话房间中的用户数
     */
    @Column(column = "room_user_num")
    public int roomUserNum;

    /*
     * 咨询项目
     */
    @Column(column = "item_id")
    public long itemId;

    @Column(column = "photograph")
    public String photograph;

    /**
     * 医生图像(证件照)
     */
    @Column(column = "backPhotograph")
    public String backPhotograph;

    /*
     * 医生服务状态
     */
    @Column(column = "status")
    public String status;

    /*
     * 医生是否暂停接诊，true ： 表示暂停接诊
     */
    @Column(column = "pauseFlag")
    public boolean pauseFlag;

    @Column(column = "inquiryPrice")
    public int inquiryPrice;

    @Column(column = "category")
    public String category;

    /**
     * Returns -1 unconditionally at this level, so no role is assigned here.
     */
    public int getRole() {
        return -1;
    }

    /**
     * Parses schedule as an array of objects into SchedulerInfo entries, copying afternoon,
     * morning, date and doctorId only when each key is present. Returns null for a null or empty
     * schedule. For malformed JSON the exception is printed and the entries parsed before the
     * failure are returned: [{"date":"a"}, 5] fails at index 1 and yields a one-element list.
     */
    public List<SchedulerInfo> getDrSchedulerList() {
        // The field is reset before the empty check, so after an empty schedule it holds an empty
        // list while the caller gets null.
        drSchedulerList = new ArrayList<SchedulerInfo>();
        if (TextUtils.isEmpty(schedule)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(schedule);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Throws for any element that is not an object, which ends the loop and lands in
                // the catch below.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SchedulerInfo info = new SchedulerInfo();
                // getString turns non-string values into text, so a numeric date arrives as its
                // decimal string.
                if (jsonObject.has("afternoon"))
                    info.setAfternoon(jsonObject.getString("afternoon"));
                if (jsonObject.has("morning"))
                    info.setMorning(jsonObject.getString("morning"));
                if (jsonObject.has("date"))
                    info.setDate(jsonObject.getString("date"));
                if (jsonObject.has("doctorId"))
                    info.setDoctorId(jsonObject.getString("doctorId"));
                drSchedulerList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drSchedulerList;
    }

    /**
     * Has no empty-string guard, unlike the other entities' String overloads, so text that is not
     * a JSON object throws JSONException.
     */
    public static DoctorProfile deserialize(String json) throws JSONException {
        JSONObject jobj = new JSONObject(json);
        return deserialize(jobj);
    }

    /**
     * 反序列化医生信息
     */
    public static DoctorProfile deserialize(JSONObject jobj) throws JSONException {

        // Only null and JSON null return null. An empty object {} still yields a profile with
        // default values, and its ext is set to {"chargeLevel":0}.
        if (jobj == null || jobj == JSONObject.NULL) {
            return null;
        }

        DoctorProfile m = new DoctorProfile();

        // Numeric fields fall back to 0 when the key is missing or the value is not a number.
        // Numeric strings are converted, so "12" becomes 12.
        m.doctorId = jobj.optLong("doctorId");
        m.roomId = jobj.optLong("roomId");

        // isNull is true both for a missing key and for JSON null, so the field stays Java null in
        // both cases. Other values are turned into text, so 5 becomes "5".
        if (!jobj.isNull("name")) {
            m.name = jobj.optString("name", null);
        }

        if (!jobj.isNull("deptCode")) {
            m.deptCode = jobj.optString("deptCode", null);
        }

        if (!jobj.isNull("deptName")) {
            m.deptName = jobj.optString("deptName", null);
        }

        m.levelCode = jobj.optInt("levelCode");

        if (!jobj.isNull("levelName")) {
            m.levelName = jobj.optString("levelName", null);
        }

        if (!jobj.isNull("hospital")) {
            m.hospital = jobj.optString("hospital", null);
        }

        if (!jobj.isNull("position")) {
            m.position = jobj.optString("position", null);
        }

        if (!jobj.isNull("introduction")) {
            m.introduction = jobj.optString("introduction", null);
        }

        if (!jobj.isNull("signature")) {
            m.signature = jobj.optString("signature", null);
        }

        if (!jobj.isNull("goodField")) {
            m.goodField = jobj.optString("goodField", null);
        }

        if (!jobj.isNull("gender")) {
            m.gender = jobj.optString("gender", null);
        }

        // If the server sends a real array instead of a string, optString returns its JSON text,
        // which getDrSchedulerList can still parse.
        if (!jobj.isNull("schedule")) {
            m.schedule = jobj.optString("schedule", null);
        }

        m.replyNum = jobj.optInt("replyNum");

        // A missing or non-numeric praiseRate reads as 0, like the other numeric fields.
        m.praiseRate = (float) jobj.optDouble("praiseRate", 0);
        m.evalTotalScore = jobj.optInt("evalTotalScore");
        m.evalNum = jobj.optInt("evalNum");

        if (!jobj.isNull("welSpeechVoiceUrl")) {
            m.welSpeechVoiceUrl = jobj.optString("welSpeechVoiceUrl", null);
        }

        if (!jobj.isNull("welSpeechText")) {
            m.welSpeechText = jobj.optString("welSpeechText", null);
        }

        if (!jobj.isNull("doctorType")) {
            m.doctorType = jobj.optString("doctorType", null);
        }

        if (!jobj.isNull("imgUrl")) {
            m.imgUrl = jobj.optString("imgUrl", null);
        }

        m.serviceYear = jobj.optInt("serviceYear");

        m.maxServiceNum = jobj.optInt("maxServiceNum");

        if (!jobj.isNull("userOnlineStatusEnums")) {
            m.userOnlineStatusEnums = jobj.optString("userOnlineStatusEnums", null);
        }

        if (!jobj.isNull("deptTelephone")) {
            m.deptTelephone = jobj.optString("deptTelephone", null);
        }

        if (!jobj.isNull("vocationalCertificate")) {
            m.vocationalCertificate = jobj.optString("vocationalCertificate", null);
        }

        if (!jobj.isNull("vocationalCertificateImg")) {
            m.vocationalCertificateImg = jobj.optString("vocationalCertificateImg", null);
        }

        if (!jobj.isNull("titleCertificateImg")) {
            m.titleCertificateImg = jobj.optString("titleCertificateImg", null);
        }

        m.isOuter = jobj.optInt("isOuter");

        if (!jobj.isNull("outerTag")) {
            m.outerTag = jobj.optString("outerTag", null);
        }

        if (!jobj.isNull("innerTag")) {
            m.innerTag = jobj.optString("innerTag", null);
        }

        // A missing key or a non-boolean value gives false. The strings "true" and "false" are
        // also accepted.
        m.isRecommend = jobj.optBoolean("isRecommend");

        m.waitingQueueLength = jobj.optInt("waitingQueueLength");

        m.consultingQueueLength = jobj.optInt("consultingQueueLength");

        if (!jobj.isNull("deptImg")) {
            m.deptImg = jobj.optString("deptImg", null);
        }

        m.roomUserNum = jobj.optInt("roomUserNum");

        m.itemId = jobj.optLong("itemId");

        if (!jobj.isNull("photograph")) {
            m.photograph = jobj.optString("photograph", null);
        }
        if (!jobj.isNull("status")) {
            m.status = jobj.optString("status", null);
        }
        if (!jobj.isNull("backPhotograph")) {
            m.backPhotograph = jobj.optString("backPhotograph", null);
        }
        m.pauseFlag = jobj.optBoolean("pauseFlag");//暂停接诊

        m.inquiryPrice = jobj.optInt("inquiryPrice");

        if (!jobj.isNull("category")) {
            m.category = jobj.optString("category", null);
        }

        //从server端获取医生的chargeLevel，方便做区分哪些医生收费、哪些医生不收费
        if (!jobj.isNull("chargeLevel")) {
            // Left at 0 when the key is missing or null, which isShowCharged treats as not
            // charged.
            m.chargeLevel = jobj.optInt("chargeLevel", 0);
        }

        //判断是否收费
        if (!jobj.isNull("isCharged")) {
            m.isCharged = jobj.optBoolean("isCharged");
        }

        //更新chargeLevel信息
        updateDoctorProfileByChargeLevel(m);

        // By now ext has been rebuilt from chargeLevel. An incoming "ext" key is never read, so
        // chargeLevel 2 always leaves ext as {"chargeLevel":2}.
        return m;
    }

    /**
     * Uses the same key names as deserialize. Numbers and booleans are always written, strings
     * only when non-null. Because deserialize ignores "ext" and rebuilds it, a round trip keeps
     * chargeLevel through its own key.
     */
    public JSONObject serialize() throws JSONException {

        JSONObject jobj = new JSONObject();

        jobj.put("doctorId", this.doctorId);
        jobj.put("roomId", this.roomId);
        if (name != null)
            jobj.put("name", this.name);
        if (deptCode != null)
            jobj.put("deptCode", this.deptCode);
        if (deptName != null)
            jobj.put("deptName", this.deptName);
        jobj.put("levelCode", this.levelCode);
        if (levelName != null)
            jobj.put("levelName", this.levelName);
        if (hospital != null)
            jobj.put("hospital", this.hospital);
        if (position != null)
            jobj.put("position", this.position);
        if (introduction != null)
            jobj.put("introduction", this.introduction);
        if (signature != null)
            jobj.put("signature", this.signature);
        if (goodField != null)
            jobj.put("goodField", this.goodField);
        if (gender != null)
            jobj.put("gender", this.gender);
        if (schedule != null)
            jobj.put("schedule", this.schedule);
        jobj.put("replyNum", this.replyNum);
        // put throws JSONException for NaN.
        jobj.put("praiseRate", this.praiseRate);
        jobj.put("evalTotalScore", this.evalTotalScore);
        jobj.put("evalNum", this.evalNum);
        if (welSpeechVoiceUrl != null)
            jobj.put("welSpeechVoiceUrl", this.welSpeechVoiceUrl);
        if (welSpeechText != null)
            jobj.put("welSpeechText", this.welSpeechText);
        if (doctorType != null)
            jobj.put("doctorType", this.doctorType);
        if (imgUrl != null)
            jobj.put("imgUrl", this.imgUrl);
        jobj.put("serviceYear", this.serviceYear);
        jobj.put("maxServiceNum", this.maxServiceNum);
        if (userOnlineStatusEnums != null)
            jobj.put("userOnlineStatusEnums", this.userOnlineStatusEnums);
        if (deptTelephone != null)
            jobj.put("deptTelephone", this.deptTelephone);
        if (vocationalCertificate != null)
            jobj.put("vocationalCertificate", this.vocationalCertificate);
        if (vocationalCertificateImg != null)
            jobj.put("vocationalCertificateImg", this.vocationalCertificateImg);
        if (titleCertificateImg != null)
            jobj.put("titleCertificateImg", this.titleCertificateImg);
        jobj.put("isOuter", this.isOuter);
        if (outerTag != null)
            jobj.put("outerTag", this.outerTag);
        if (innerTag != null)
            jobj.put("innerTag", this.innerTag);
        jobj.put("isRecommend", this.isRecommend);
        jobj.put("waitingQueueLength", this.waitingQueueLength);
        jobj.put("consultingQueueLength", this.consultingQueueLength);
        if (deptImg != null)
            jobj.put("deptImg", this.deptImg);
        jobj.put("roomUserNum", this.roomUserNum);
        jobj.put("itemId", this.itemId);

        if (photograph != null)
            jobj.put("photograph", photograph);
        if (status != null)
            jobj.put("status", status);
        if (backPhotograph != null)
            jobj.put("backPhotograph", backPhotograph);
        jobj.put("pauseFlag", pauseFlag);

        jobj.put("inquiryPrice", inquiryPrice);
        if (category != null)
            jobj.put("category", category);

        // chargeLevel is written here directly and also again inside ext below.
        jobj.put("chargeLevel", chargeLevel);

        jobj.put("isCharged", isCharged);

        // TextUtils.isEmpty covers both null and "", so ext is omitted in either case.
        if (!TextUtils.isEmpty(ext)) {
            jobj.put("ext", ext);
        }
        return jobj;
    }

    @Override
    public String toString() {
        // Shows only the identifying fields and the online status, which keeps log lines short.
        return "DoctorProfile [doctorId=" + doctorId + ", roomId=" + roomId + ", name=" + name + ", userOnlineStatusEnums=" + userOnlineStatusEnums + "]";
    }

    /**
     * JSON text holding chargeLevel. This is the only persisted copy of it, because the
     * chargeLevel field is transient.
     */
    @Column(column = "ext")
    public String ext;

    // 把对应的chargeLevel更新到ext中
    public static void updateDoctorProfileByChargeLevel(DoctorProfile doctorProfile) {
        // Builds a fresh object, so ext is replaced completely and any other keys it held are
        // lost. The catch is there because put declares JSONException.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chargeLevel", doctorProfile.chargeLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doctorProfile.ext = jsonObject.toString();
        // Logs on every call, including each deserialize.
        DLog.tag("DoctorProfile").log("main app updateDoctorProfileByChargeLevel=--->" + doctorProfile.chargeLevel + ",ext=" + doctorProfile.ext);
    }

    // 从ext中解析chargeLevel
    public static void updateDoctorProfileByExt(DoctorProfile doctorProfile) {
        // Restores chargeLevel after a database load. If ext is malformed or lacks chargeLevel,
        // the exception is printed and chargeLevel keeps its current value. getInt also accepts
        // numeric strings.
        try {
            JSONObject jsonObject = new JSONObject(doctorProfile.ext);
            doctorProfile.chargeLevel = jsonObject.getInt("chargeLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DLog.tag("DoctorProfile").log("main app updateDoctorProfileByExt=--->" + doctorProfile.chargeLevel + ",ext=" + doctorProfile.ext);
    }

    public boolean isShowCharged() {
        //chargeLevel为2表示有偿
        DLog.tag("DoctorProfile").log("main app isShowCharged=--->" + chargeLevel + ",ext=" + ext);
        // True only when chargeLevel is exactly 2. The default 0, and any other value, gives
        // false.
        return chargeLevel == 2 ? true : false;
    }
}
