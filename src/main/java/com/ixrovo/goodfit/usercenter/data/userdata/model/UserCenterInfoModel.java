/*
 * Process-wide holder of the signed-in user's profile, social counts, sport totals and latest
 * health reading, reached through a lazily created singleton. Several update methods each take a
 * different server payload and write through getInstance(), and init(JSONObject),
 * updUserAccountInfo and updSportData read each key in its own try block, so a missing or mistyped
 * key skips only that field. Screens read the same instance, so a change here is seen by every
 * page that calls getInstance. An empty province or city reads back as a fixed placeholder name.
 */
package com.ixrovo.goodfit.usercenter.data.userdata.model;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.goodfit.bean.Api_GDFITCENTER_HealthyDataResult;
import com.ixrovo.goodfit.usercenter.base.BaseModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterInfoModel implements BaseModel {
    /**
     * 头像
     */
    private String avatar;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 性别
     */
    private int gender;
    /***
     * 生日
     */
    private String birthday;
    /**
     * 个人简介
     */
    private String intro;
    /**
     * 省
     */
    private String province;
    /**
     * 城市
     */
    private String city;
    /**
     * 成就勋章数量
     */
    private String badge;
    /**
     * 我关注的数量
     */
    private String followerNum;
    /**
     * 关注我的数量
     */
    private String fansNum;
    /**
     * 我的动态数量
     */
    private String dynamicNum;
    /**
     * 我的运动时长
     */
    private String duration;
    /**
     * 消耗卡路里
     */
    private String calory;
    /**
     * 今日温馨提示 类型
     */
    private String dataType;
    /**
     * 今日温馨提示 具体值
     */
    private String healthyValue;
    /**
     * 今日温馨提示 最近录入时间
     */
    private String inputDay;
    /**
     * 最近录入的单位
     *
     */
    private String unit;
    /**
     * Integer step value filled from the step key by init(JSONObject) and copied by clone.
     */
    private int step;

    /**
     * 身高
     */
    private String height;
    /**
     * 体重
     */
    private String weight;

    /**
     * Private, so getInstance is the only way to obtain the model.
     */
    private UserCenterInfoModel() {

    }

    /**
     * The first check skips the lock once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static UserCenterInfoModel getInstance() {
        if (INSTANCE == null) {
            synchronized (UserCenterInfoModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserCenterInfoModel();
                }
            }
        }
        return INSTANCE;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * A null or empty province reads as a fixed placeholder name, so callers never get empty text;
     * toString shows the raw field instead.
     */
    public String getProvince() {
        return TextUtils.isEmpty(province) ? "太阳系" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Same placeholder rule as getProvince, with its own fixed name.
     */
    public String getCity() {
        return TextUtils.isEmpty(city) ? "地球" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Malformed text is printed and leaves every field unchanged; valid text is handed to
     * init(JSONObject).
     */
    public void init(String json) {
        try {
            JSONObject object = new JSONObject(json);
            init(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored. Intro, province, city and step keep their values, since the record carries
     * none of them.
     */
    public void init(FamilyMemberModel.ModelsBean myselfBean) {
        if (myselfBean == null) return;
        setAvatar(String.valueOf(myselfBean.getFamilyPhoto()));
        setBirthday(myselfBean.getFamilyBirthday());
        setGender(myselfBean.getFamilySex());
        setNickName(myselfBean.getFamilyName());
        setHeight(String.valueOf(myselfBean.getFamilyHeight()));
    }

    public String getFollowerNum() {

        return followerNum;
    }

    public void setFollowerNum(String followerNum) {
        this.followerNum = followerNum;
    }


    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getDynamicNum() {
        return dynamicNum;
    }

    public void setDynamicNum(String dynamicNum) {
        this.dynamicNum = dynamicNum;
    }


    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCalory() {
        return calory;
    }

    public void setCalory(String calory) {
        this.calory = calory;
    }

    public String getHealthyValue() {
        return healthyValue;
    }

    public void setHealthyValue(String healthyValue) {
        this.healthyValue = healthyValue;
    }

    public String getInputDay() {
        return inputDay;
    }

    public void setInputDay(String inputDay) {
        this.inputDay = inputDay;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Each key is read in its own try block, so a missing key or a wrong type skips only that
     * field. For example, a non-numeric gender leaves gender unchanged while the other keys still
     * apply.
     */
    public void init(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            getInstance().setAvatar(object.getString("avatar"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setBirthday(object.getString("birthday"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setCity(object.getString("city"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setGender(object.getInt("gender"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setIntro(object.getString("intro"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setNickName(object.getString("nickName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setProvince(object.getString("province"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setStep(object.getInt("step"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 资料基本信息
     */
    public void updUserAccountInfo(JSONObject object) {
        // Here the nickname comes from the nick key, not nickName as in init.
        if (object == null) {
            return;
        }

        try {
            getInstance().setAvatar(object.getString("avatar"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getInstance().setNickName(object.getString("nick"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            getInstance().setBadge(String.valueOf(object.getLong("badge")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Counts of 10000 or more are stored as the plain number, and smaller ones use the
            // server's ready-made text: 12345 stores "12345", while 500 stores whatever
            // followerNumStr holds. A missing followerNum skips the field even if the text is
            // present.
            long fllowerNum = object.getLong("followerNum");
            String strFollowerNum = (fllowerNum >= 10000) ? String.valueOf(fllowerNum) : object.getString("followerNumStr");
            getInstance().setFollowerNum(strFollowerNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same 10000 threshold, using fansNumStr for smaller counts.
            long fansNum = object.getLong("fansNum");
            String strFansNum = (fansNum >= 10000) ? String.valueOf(fansNum) : object.getString("fansNumStr");
            getInstance().setFansNum(strFansNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The dynamic count comes from the infoCount key, read as an int.
            getInstance().setDynamicNum(String.valueOf(object.getInt("infoCount")));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取 运动概况
     */
    public void updSportData(JSONObject object) {

        if (object == null) return;

        try {
            // Integer division drops leftover seconds: 150 gives 2, and 6000000 gives 100000,
            // which is stored as 99999+.
            long duration = object.getLong("duration") / 60;
            // duration 单位是秒,转换为分钟，超过99999，用+号表示
            String strDuration = (duration > 99999 ? "99999+" : String.valueOf(duration));
            getInstance().setDuration(strDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getInstance().setCalory(String.valueOf(object.getLong("calory")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新今日温馨提示
     */
    public void updHealthyInfo(Api_GDFITCENTER_HealthyDataResult data){

        // BMI and both heart-rate types return before any write, so the earlier tip stays. For
        // other types the label, value and unit are replaced, and inputDay is replaced only when
        // non-empty. A failure partway keeps whatever was already written.
        if(data == null){
            return;
        }

        Log.e("userInfo",data.toString());

        try {

            String dataType = data.getDataType();
            if("BMI".equals(dataType)){
                return;
            }
            if("RESTINGHEARTRATE".equals(dataType)){
                return;
            }else if("MAXIMUMHEARTRATE".equals(dataType)){
                return;
            }

            String temStr = setHealthType(dataType);
            getInstance().setDataType(temStr);
            getInstance().setHealthyValue(data.getHealthyValue());
            String oldDay = data.getInputDay();
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            if(!TextUtils.isEmpty(oldDay)){
                // dates in the current year are shown without the year
                if(oldDay.contains(String.valueOf(year))){
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                    Date oldTime = format.parse(oldDay);
                    format=new SimpleDateFormat("MM-dd");
                    String shortDay = format.format(oldTime);
                    oldDay = shortDay;
                }
                getInstance().setInputDay(oldDay);
            }
            Log.i("userInfo", "year = "+ year);
            getInstance().setUnit(data.getUnit());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置体重身高
     */
    public void updWeightHeight(List<Api_GDFITCENTER_HealthyDataResult> data){

        // Every reading is checked, so with several weight or height entries the last one in the
        // list wins. Other types are ignored, and a null list throws.
        int size = data.size();

        for(int i = 0;i < size;i++){
            Api_GDFITCENTER_HealthyDataResult result = data.get(i);
            String dataType = result.getDataType();

            if("WEIGHT".equals(dataType)){
                getInstance().setWeight(result.getHealthyValue());
            }else if("HEIGHT".equals(dataType)){
                getInstance().setHeight(result.getHealthyValue());
            }
        }
    }


    /**
     * Empty or unknown codes give empty text. The BMI and heart-rate branches are not reached from
     * updHealthyInfo, which returns for those codes before calling this.
     */
    private String setHealthType(String type) {

        String strType = "";
        if (TextUtils.isEmpty(type)) {
            return strType;
        } else if ("WEIGHT".equals(type)) { //体重
            strType = "体重";
        } else if ("BUST".equals(type)) { //胸围
            strType = "胸围";
        } else if ("WAISTLINE".equals(type)) { //腰围
            strType = "腰围";
        } else if ("HIPS".equals(type)) { //臀围
            strType = "臀围";
        } else if ("HEIGHT".equals(type)) { //身高
            strType = "身高";
        } else if ("BMI".equals(type)) { //BMI
            strType = "BMI";
        } else if ("RESTINGHEARTRATE".equals(type)) { //静息心率
            strType = "静息心率";
        } else if ("MAXIMUMHEARTRATE".equals(type)) { //最大心率
            strType = "最大心率";
        }

        return strType;

    }

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static UserCenterInfoModel INSTANCE;

    /**
     * Copies only the profile fields and step; counts, sport data and health data stay as they
     * were. Province and city are read through the getters, so an empty source region is stored
     * here as the placeholder names and is no longer empty.
     */
    public void clone(UserCenterInfoModel model) {
        if (model == null) {
            return;
        }
        this.nickName = model.getNickName();
        this.avatar = model.getAvatar();
        this.gender = model.getGender();
        this.birthday = model.getBirthday();
        this.intro = model.getIntro();
        this.province = model.getProvince();
        this.city = model.getCity();
        this.step = model.getStep();
    }

    /**
     * Lists the raw fields, so an empty province or city prints as it is stored, unlike the
     * getters.
     */
    @Override
    public String toString() {

        return "nickName=" + nickName +
                ", avatar=" + avatar +
                ", gender=" + gender +
                ", birthday=" + birthday +
                ", intro=" + intro +
                ", province=" + province +
                ", city=" + city +
                ", step=" + step;
    }



    /**
     * Weight is read from a nested extendInfo object; a missing object or key leaves weight
     * unchanged.
     */
    public void settWeightFromJson(JSONObject jsonObject) {

        if (jsonObject == null) return;

        try {
            JSONObject obj = jsonObject.getJSONObject("extendInfo");
            String weight = obj.getString("weight");
            getInstance().setWeight(weight);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
