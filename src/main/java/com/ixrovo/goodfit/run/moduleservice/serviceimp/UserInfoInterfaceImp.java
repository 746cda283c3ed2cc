/*
 * Adapts a UserProfile to UserInfoInterface by reading each getter straight from the matching
 * public field of the wrapped profile. Nothing is copied or computed at construction, so every
 * call sees the profile's fields as they are at call time, and changes made to that profile object
 * later show through the wrapper.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import com.ixrovo.healthmodulebridge.model.UserInfoInterface;
import com.ixrovo.hm.sdk.android.entity.UserProfile;

public class UserInfoInterfaceImp implements UserInfoInterface {
    private UserProfile userProfile;

    /**
     * The profile is kept by reference and not checked; with a null profile every getter would
     * throw NullPointerException, which is why UserInfoServiceImp only builds this wrapper for a
     * non-null profile.
     */
    public UserInfoInterfaceImp(UserProfile userProfile){
        this.userProfile =userProfile;
    }

    @Override
    public long getUserId() {
        return userProfile.userId;
    }

    @Override
    public long getDoctorId() {
        return userProfile.doctorId;
    }

    @Override
    public String getDoctorName() {
        return userProfile.doctorName;
    }

    @Override
    public String getName() {
        return userProfile.name;
    }

    @Override
    public int getAge() {
        return userProfile.age;
    }

    @Override
    public String getGender() {
        return userProfile.gender;
    }

    @Override
    public String getImgUrl() {
        return userProfile.imgUrl;
    }

    @Override
    public String getStatus() {
        return userProfile.status;
    }

    @Override
    public String getBindStatus() {
        return userProfile.bindStatus;
    }

    @Override
    public long getConsultingRecordId() {
        return userProfile.consultingRecordId;
    }

    @Override
    public int getServiceDuration() {
        return userProfile.serviceDuration;
    }

    @Override
    public String getConsultingStatus() {
        return userProfile.consultingStatus;
    }

    @Override
    public String getSignature() {
        return userProfile.signature;
    }

    @Override
    public String getCity() {
        return userProfile.city;
    }

    @Override
    public String getUserOnlineStatusEnums() {
        return userProfile.userOnlineStatusEnums;
    }

    @Override
    public String getDoctorOnlineStatusEnums() {
        return userProfile.doctorOnlineStatusEnums;
    }

    @Override
    public String getNick() {
        return userProfile.nick;
    }

    @Override
    public long getCurrentDoctorId() {
        return userProfile.currentDoctorId;
    }

    @Override
    public String getDoctorRemark() {
        return userProfile.doctorRemark;
    }

    @Override
    public long getJoinTime() {
        return userProfile.joinTime;
    }

    @Override
    public long getPullRoomTime() {
        return userProfile.pullRoomTime;
    }

    @Override
    public String getEntrance() {
        return userProfile.entrance;
    }

    @Override
    public int getReferral() {
        return userProfile.referral;
    }

    @Override
    public String getTitle() {

        return userProfile.title;
    }
}
